/*
 * Turns a push message's string map into a posted notification and keeps the app's notification
 * channels in line with the channel table. displayNotification parses ids from the map and picks a
 * tap target by sport or by which id is present. It then composes a large icon from a drawable
 * background plus downloaded team or player images, chooses a channel by category, and posts under
 * an id taken from the payload. resetChannels deletes stale channels and recreates the table's
 * channels when any expected id is missing, calling createPrimaryChannel first. The logo downloads
 * block the calling thread until each load finishes or fails.
 */
package dalvilin.sports.utilities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import dalvilin.sports.R
import dalvilin.sports.activities.CombatMatchesActivity
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.utils.ApplicationUtils

object NotificationHelper {
    /**
     * Table of channels the app manages; the boolean marks a channel kept only in the all-sports
     * app (see resetChannels). Order matters: entry 0, "game_notifications", is the fallback
     * channel in displayNotification when no entry's category equals the payload's "category".
     */
    private val channelsData =
        arrayOf(
            NotificationChannelMeta(
                "game_notifications",
                "Game Notifications",
                "",
                "game",
                false,
            ),
            NotificationChannelMeta(
                "tennis_match_notifications",
                "Tennis Match Notifications",
                "",
                "tennis_match",
                true,
            ),
            NotificationChannelMeta(
                "combat_event_match_notifications",
                "Combat Event Match Notifications",
                "",
                "combat_event_match",
                true,
            ),
            NotificationChannelMeta(
                "news_notifications",
                "News Notifications",
                "",
                "news",
                false,
            ),
            NotificationChannelMeta(
                "tout_pick_notifications",
                "Tout Pick Notifications",
                "",
                "tout_pick",
                false,
            ),
        )

    /**
     * Kept by resetChannels even though it is not in channelsData, and created with
     * IMPORTANCE_NONE by createPrimaryChannel.
     */
    const val primaryChannelID = "sports"

    /**
     * Every id key is optional; a present value goes through String.toInt(), so a non-numeric
     * value throws NumberFormatException and nothing is posted.
     */
    fun displayNotification(context: Context, data: Map<String, String>) {
        val storage = LocalStorage.from(context)

        val category = data["category"] ?: ""

        // An absent leagueID becomes 0, which still feeds sportIDFromID, the title lookup and, in
        // the all-sports app, the icon drawable name.
        val leagueID =
            if (data["leagueID"] != null) {
                data["leagueID"]!!.toInt()
            } else {
                0
            }

        // A sportID of 8 sends the tap to the combat branch below; every other sport goes through
        // the id checks in the else branch.
        val sportID = League.sportIDFromID(leagueID)

        val eventID =
            if (data["eventID"] != null) {
                data["eventID"]!!.toInt()
            } else {
                null
            }

        val gameID =
            if (data["gameID"] != null) {
                data["gameID"]!!.toInt()
            } else {
                null
            }

        val matchID =
            if (data["matchID"] != null) {
                data["matchID"]!!.toInt()
            } else {
                null
            }

        val playerID =
            if (data["playerID"] != null) {
                data["playerID"]!!.toInt()
            } else {
                null
            }

        val newsItemID =
            if (data["newsItemID"] != null) {
                data["newsItemID"]!!.toInt()
            } else {
                null
            }

        val newsItemURL = data["newsItemURL"]

        val teamID =
            if (data["teamID"] != null) {
                data["teamID"]!!.toInt()
            } else {
                null
            }

        val awayTeamID =
            if (data["awayTeamID"] != null) {
                data["awayTeamID"]!!.toInt()
            } else {
                null
            }

        val homeTeamID =
            if (data["homeTeamID"] != null) {
                data["homeTeamID"]!!.toInt()
            } else {
                null
            }

        val notificationID =
            if (data["notificationID"] != null) {
                data["notificationID"]!!.toInt()
            } else {
                null
            }

        val toutID =
            if (data["toutID"] != null) {
                data["toutID"]!!.toInt()
            } else {
                null
            }

        val toutName = data["toutName"]

        // Without a "title" key, the title is the league's DisplayName, which stays null when
        // storage has no league with this id.
        val title =
            if (data["title"] != null) {
                data["title"]
            } else {
                ApplicationUtils.getLeagueById(storage.leagues, leagueID)?.DisplayName
            }

        val text = data["text"]

        val longText = data["longText"]

        // For example, title "NBA" and text "Final" give a ticker of "NBA\nFinal"; without text,
        // the ticker is the title alone.
        val tickerText = if (text != null) "$title\n$text" else title

        // Tap target precedence: sport 8 needs eventID. Otherwise the first present id among
        // gameID, matchID, newsItemID (which also needs a URL) and toutID wins. With none, the
        // notification has no content intent. Each branch passes its own id as the request code,
        // so PendingIntents for different items are not treated as the same one and reused with
        // stale extras.
        var activity = null as PendingIntent?
        activity =
            if (sportID == 8) {
                // Combat Event
                if (eventID != null) {
                    val intent = Intent(context, CombatMatchesActivity::class.java)
                    // NO_HISTORY keeps the opened screen off the back stack once the user leaves
                    // it; MULTIPLE_TASK together with NEW_TASK starts a fresh task on each tap
                    // instead of bringing an existing one forward.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    intent.putExtra("leagueID", leagueID)
                    intent.putExtra("eventID", eventID)
                    val pendingIntent1 =
                        PendingIntent.getActivity(
                            context,
                            eventID,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE,
                        )
                    pendingIntent1
                } else {
                    null
                }
            } else {
                if (gameID != null) {
                    // Game
                    val intent = Intent(context, GameActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    intent.putExtra("gameID", gameID)
                    val pendingIntent1 =
                        PendingIntent.getActivity(
                            context,
                            gameID,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE,
                        )
                    pendingIntent1
                } else if (matchID != null) {
                    // Tennis Match
                    val intent = Intent(context, TennisMatchActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    // The tennis screen reads its id under this key rather than "matchID".
                    intent.putExtra("EXTRA_TENNIS_MATCH_ID", matchID)
                    val pendingIntent1 =
                        PendingIntent.getActivity(
                            context,
                            matchID,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE,
                        )
                    pendingIntent1
                } else if (newsItemID != null) {
                    // News Item
                    if (newsItemURL != null) {
                        // Opens the article URL in whatever app handles it; request code 0 is
                        // shared by all news items, but the differing data URI keeps their intents
                        // distinct.
                        val intent = Intent(Intent.ACTION_VIEW, newsItemURL.toUri())
                        val pendingIntent1 =
                            PendingIntent.getActivity(
                                context,
                                0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE,
                            )
                        pendingIntent1
                    } else {
                        null
                    }
                } else if (toutID != null) {
                    // Tout
                    val intent = Intent(context, PicksActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    // toutName may be null here, when the payload has no "toutName".
                    intent.putExtra("toutID", toutID)
                    intent.putExtra("toutName", toutName)
                    val pendingIntent1 =
                        PendingIntent.getActivity(
                            context,
                            toutID,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE,
                        )
                    pendingIntent1
                } else {
                    null
                }
            }

        // getIdentifier returns 0 for a missing drawable, so the large icon is skipped entirely in
        // that case. In the all-sports app the background is per league; for example, leagueID 3
        // looks up "notification_bg_3".
        var largeIcon = null as Bitmap?
        val iconResID =
            if (ApplicationUtils.isAllSportsApp()) {
                context.resources.getIdentifier(String.format("notification_bg_%d", leagueID), "drawable", context.packageName)
            } else {
                context.resources.getIdentifier("notification_icon_bg", "drawable", context.packageName)
            }
        if (iconResID > 0) {
            // Canvas side is 64dp in pixels; for example, density 2.0 gives 128px.
            val logoSize = (64.0f * context.resources.displayMetrics.density).toInt()
            val combinedLogos = createBitmap(logoSize, logoSize)
            val canvas = Canvas(combinedLogos)
            try {
                // The background is drawn unscaled at the origin; a decode failure is swallowed,
                // which leaves a transparent canvas that still receives the logos.
                canvas.drawBitmap(BitmapFactory.decodeResource(context.resources, iconResID), 0.0f, 0.0f, null)
            } catch (ex: Exception) {
            }
            // With both team ids present, the away logo is centred at one third and the home logo
            // at two thirds along the diagonal. With a 128px canvas and a 48px logo, the away left
            // edge is 128/3 − 24 = 18 and the home left edge is 85 − 24 = 61.
            if (awayTeamID != null && homeTeamID != null) {
                val bitmapAway = getTeamLogo(context, awayTeamID)
                if (bitmapAway != null) {
                    var centerWidthAway = logoSize / 3
                    centerWidthAway -= bitmapAway.width / 2
                    var centerHeightAway = logoSize / 3
                    centerHeightAway -= bitmapAway.height / 2
                    canvas.drawBitmap(bitmapAway, centerWidthAway.toFloat(), centerHeightAway.toFloat(), null)
                }
                val bitmapHome = getTeamLogo(context, homeTeamID)
                if (bitmapHome != null) {
                    var centerWidthHome = logoSize * 2 / 3
                    centerWidthHome -= bitmapHome.width / 2
                    var centerHeightHome = logoSize * 2 / 3
                    centerHeightHome -= bitmapHome.height / 2
                    canvas.drawBitmap(bitmapHome, centerWidthHome.toFloat(), centerHeightHome.toFloat(), null)
                }
            } else if (teamID != null) {
                // A single team logo is centred; for example, (128 − 48) / 2 = 40 on each axis.
                val bitmapTeam = getTeamLogo(context, teamID)
                if (bitmapTeam != null) {
                    val options = BitmapFactory.Options()
                    options.inDensity = combinedLogos.density / 2
                    canvas.drawBitmap(bitmapTeam, ((combinedLogos.width - bitmapTeam.width) / 2).toFloat(), ((combinedLogos.height - bitmapTeam.height) / 2).toFloat(), null)
                }
            } else if (playerID != null) {
                val bitmapPlayer = getPlayerLogo(context, playerID)
                if (bitmapPlayer != null) {
                    // The player image is scaled to the full canvas width with its aspect ratio
                    // kept. A 48×60 image becomes 128×160, is drawn 6.4px down (5% of 128), and
                    // the part below the canvas is clipped.
                    val newHeight = ((logoSize.toFloat() / bitmapPlayer.width) * bitmapPlayer.height).toInt()
                    val bitmapPlayerResized = bitmapPlayer.scale(logoSize, newHeight, false)
                    canvas.drawBitmap(bitmapPlayerResized, 0.0f, 0.05f * logoSize, null)
                }
            }
            largeIcon = combinedLogos
        }

        // All entries are scanned and the last match wins; the table's categories are distinct, so
        // at most one entry matches.
        var channel = null as NotificationChannelMeta?
        channelsData.forEach { channelData ->
            if (channelData.category == category) {
                channel = channelData
            }
        }

        // An empty or unknown category falls back to the first table entry.
        val channelID = channel?.id ?: channelsData[0].id

        val builder = NotificationCompat.Builder(context, channelID)
        builder.setSmallIcon(R.drawable.whistle)
        builder.setTicker(tickerText)
        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setAutoCancel(true)
        // Passing 0 means no badge count is set from here.
        builder.setNumber(0)

        // Vibrate, Sound only pre-O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            var defaults = 0
            if (storage.isAlertVibrate) {
                defaults = defaults or Notification.DEFAULT_VIBRATE
            }
            val alertSound = storage.alertSound
            var soundUri = null as Uri?
            if (alertSound == "default") {
                defaults = defaults or Notification.DEFAULT_SOUND
            } else if (alertSound.contains("/")) {
                soundUri = alertSound.toUri()
            } else if (alertSound != "none") {
                val resourceID = context.resources.getIdentifier(alertSound, "raw", context.packageName)
                soundUri = "android.resource://${context.packageName}/$resourceID".toUri()
            }
            // soundUri is still null for "default" and "none"; for "default", the DEFAULT_SOUND
            // bit supplies the sound.
            builder.setSound(soundUri)
            builder.setDefaults(defaults)
        }

        if (activity != null) {
            builder.setContentIntent(activity)
        }

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }

        // The expanded view shows longText under the same title; the collapsed view keeps the
        // short text.
        if (longText != null) {
            val style =
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(longText)
            builder.setStyle(style)
        }

        // On wearables, the app icon is hidden, action 0 is used as the content action, and no
        // custom display intent is set.
        val wearableExtender = NotificationCompat.WearableExtender()
        wearableExtender.setHintHideIcon(true)
        wearableExtender.setContentAction(0)
        wearableExtender.setDisplayIntent(null)
        builder.extend(wearableExtender)

        val notification = builder.build()

        // The post id comes from the first present of notificationID, playerID and gameID, else 0.
        // Posting again with the same id replaces the shown notification, so all payloads without
        // these ids replace one another.
        val notificationManager = NotificationManagerCompat.from(context)
        if (notificationID != null) {
            notificationManager.notify(notificationID, notification)
        } else if (playerID != null) {
            notificationManager.notify(playerID, notification)
        } else if (gameID != null) {
            notificationManager.notify(gameID, notification)
        } else {
            notificationManager.notify(0, notification)
        }
    }

    /**
     * Channels flagged all-sports-only are dropped from the wanted set outside the all-sports app.
     * Any existing channel not in the wanted set is deleted, while the primary channel is always
     * kept. All wanted channels are created again only when at least one wanted id, primary
     * included, is missing.
     */
    fun resetChannels(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        val existingChannels = notificationManager.notificationChannels
        val newChannels =
            channelsData.filter { channel ->
                // Channels marked all-sports-only are kept only in the all-sports app.
                !(!ApplicationUtils.isAllSportsApp() && channel.allSportsOnly)
            }

        val newValidChannelIDs = newChannels.map { channel -> channel.id }.toCollection(ArrayList())
        val newValidChannelAndPrimaryIDs = ArrayList(newValidChannelIDs)
        newValidChannelAndPrimaryIDs.add(primaryChannelID)

        // remove existing channels that do not have a channelID in newValidChannels.
        existingChannels.forEach { channel ->
            if (!newValidChannelAndPrimaryIDs.contains(channel.id)) {
                notificationManager.deleteNotificationChannel(channel.id)
            }
        }

        if (newValidChannelAndPrimaryIDs.isEmpty()) {
            return
        }

        var mustCreateChannels = false
        // return@forEach only ends the lambda for the current id; later ids are still checked,
        // with no effect because the flag stays true.
        newValidChannelAndPrimaryIDs.forEach { id ->
            var validChannelFound = false
            if (existingChannels.isNotEmpty()) {
                existingChannels.forEach { channel ->
                    if (channel.id == id) {
                        validChannelFound = true
                    }
                }
            }
            if (!validChannelFound) {
                mustCreateChannels = true
                return@forEach
            }
        }

        // Creating a channel whose id already exists only updates its name and description; its
        // sound and importance stay as the user or an earlier call left them.
        if (mustCreateChannels) {
            // Some sort of change to notification channels required. Just create primary channel and
            // channels for the app in case they were removed.

            createPrimaryChannel(context)

            // The default channel sound is a raw resource named by a string resource; when no such
            // raw resource exists, the id is 0 and the channels keep the system default sound.
            val soundName = context.getString(R.string.notification_channel_default_sound)
            val defaultResourceID = context.resources.getIdentifier(soundName, "raw", context.packageName)
            var soundUri = null as Uri?
            if (defaultResourceID != 0) {
                soundUri = "android.resource://${context.packageName}/$defaultResourceID".toUri()
            }

            val audioAttributes =
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()

            newChannels.forEach { channel ->
                val newChannel =
                    NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_HIGH)
                if (soundUri != null) {
                    newChannel.setSound(soundUri, audioAttributes)
                }
                newChannel.description = channel.description
                notificationManager.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * Returns the primary id whether the channel already existed or was just created. With
     * IMPORTANCE_NONE, notifications posted to this channel are not shown.
     */
    fun createPrimaryChannel(context: Context): String {
        // Creates the primary channel if it does not exist yet

        val notificationManager = NotificationManagerCompat.from(context)
        val existingChannels = notificationManager.notificationChannels
        if (existingChannels.isNotEmpty()) {
            existingChannels.forEach { existingChannel ->
                if (existingChannel.id == primaryChannelID) {
                    return primaryChannelID
                }
            }
        }

        val name = context.getString(R.string.app_name)
        val primaryChannel =
            NotificationChannel(
                primaryChannelID,
                name,
                NotificationManager.IMPORTANCE_NONE,
            )

        // Configure the notification channel.
        primaryChannel.lightColor = Color.BLUE
        // On a secure lock screen, notifications on this channel have their contents hidden.
        primaryChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(primaryChannel)

        return primaryChannelID
    }

    /**
     * Requests a 24dp square bitmap and waits on Glide's future. Any failure, such as a bad URL or
     * a network error, returns null, so callers just skip that logo.
     */
    private fun getBitmapFromUrl(
        context: Context,
        url: String,
    ): Bitmap? {
        val iconSize = (24.0f * context.resources.displayMetrics.density).toInt()
        try {
            return Glide.with(context).asBitmap().load(url).submit(iconSize, iconSize).get()
        } catch (e: Exception) {
            return null
        }
    }

    private fun getTeamLogo(
        context: Context,
        teamID: Int,
    ): Bitmap? {
        // The URL comes from Functions; the logo is drawn only if the download succeeds.
        val url = Functions.getTeamLogoURL(context, teamID)
        return getBitmapFromUrl(context, url)
    }

    private fun getPlayerLogo(
        context: Context,
        playerID: Int,
    ): Bitmap? {
        // Same download path as the team logo, with the player URL from Functions.
        val url = Functions.getPlayerURL(context, playerID, true)
        return getBitmapFromUrl(context, url)
    }
}
