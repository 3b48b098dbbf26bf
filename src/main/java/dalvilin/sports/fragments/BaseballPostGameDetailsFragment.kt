/*
 * Renders a finished baseball game into a view-bound layout: title, line score, period, notes,
 * betting info, pitcher decisions, a recap story, videos and a native ad. Each display override
 * only pushes the data it is given into views, so all of them must run while the view exists,
 * between onCreateView and onDestroyView. Pull-to-refresh is routed to the fragment itself, and
 * displayGameDetails stops the spinner when new game data arrives. Sections that depend on
 * optional data set visibility in both branches, so a repeated call never leaves stale content
 * showing.
 */
package dalvilin.sports.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.nativead.NativeAd

import java.util.Locale

import dalvilin.sports.R
import dalvilin.sports.databinding.FragmentBaseballPostGameDetailsBinding
import dalvilin.sports.fragments.base.BaseGameDetailsFragment
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class BaseballPostGameDetailsFragment : BaseGameDetailsFragment() {

    /**
     * Nullable backing field that holds the binding only while the view exists, so the fragment
     * does not keep the view hierarchy after its view is destroyed.
     */
    private var _binding: FragmentBaseballPostGameDetailsBinding? = null
    /**
     * Throws NullPointerException if used outside the view lifetime, for example by a callback
     * that arrives after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentBaseballPostGameDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Registers the fragment as the swipe layout's refresh listener once the superclass setup has
     * run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup SwipeRefreshView
        binding.swipeLayout.setOnRefreshListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later binding access fails fast instead of touching a dead view.
        _binding = null
    }

    /**
     * Called with each loaded game; it rewrites every section from that game, starting by ending
     * the refresh spinner.
     */
    override fun displayGameDetails(game: Game) {
        // hide progress
        binding.swipeLayout.isRefreshing = false

        // Title
        if (game.Title != null) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = game.Title
        } else {
            binding.tvTitle.visibility = View.GONE
        }

        // LineScore
        binding.lineScoreView.displayLineScore(game)

        // period
        binding.tvPeriod.text = game.Period

        // notes
        if (game.notes != null) {
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = game.notes
        } else {
            binding.tvNotes.visibility = View.GONE
        }

        // GameInfoView
        if (viewModel.league.isVirtualLeague()) {
            // Virtual leagues hide the betting panel entirely, so no odds are shown and no click
            // handlers are wired.
            binding.gameInfoView.visibility = View.GONE
        } else {
            binding.gameInfoView.visibility = View.VISIBLE
            binding.gameInfoView.displayGame(game, viewModel.useDecimalOdds, viewModel.showPlaceBetButton)
            // The panel supplies the clicked line-history id, and the handler pairs it with this
            // game.
            binding.gameInfoView.onClickLineHistory = BaseItemClickListener { lineHistoryId: Int ->
                showLineHistory(game, lineHistoryId)
            }
            binding.gameInfoView.onClickPlaceBet = BaseItemClickListener {
                // A tap does nothing when no bet URL is available.
                val url = viewModel.placeBetURL
                if (url != null) {
                    // check to see if Deportes is installed
                    val intent = requireActivity().packageManager.getLaunchIntentForPackage("com.deportes")
                    // If the app with the hard-coded package name is installed, its launcher is
                    // opened and the URL is not passed to it; the URL is used only in the
                    // custom-tabs fallback.
                    if (intent != null) {
                        startActivity(intent)
                    } else {
                        // send to custom tabs
                        UIUtils.sendLinkToCustomTabs(activity, url)
                    }
                }
            }
        }

        // pitchers info, shown for league 1 only
        if (viewModel.league.LeagueID == 1) {
            // Shown only when the league ID equals 1; in other leagues this method never sets the
            // container's visibility, so it keeps the layout's default.
            binding.layoutPitchersContainer.visibility = View.VISIBLE
            // WinningPitcher
            if (game.WinningPitcherID != null) {
                binding.layoutWinningPitcher.alpha = 1f
                UIUtils.displayImage(binding.ivWinningPitcherImage,
                        Functions.getPlayerURL(requireContext(), game.WinningPitcherID,false),
                        R.drawable.img_player_stub)
                // The record is appended only when wins or losses are positive; 12 wins and 3
                // losses give "Name (12-3)", while 0-0 shows the name alone.
                if (game.WinningPitcherWins > 0 || game.WinningPitcherLosses > 0) {
                    binding.tvWinningPitcher.text = String.format(Locale.getDefault(),"%s (%d-%d)",
                            game.WinningPitcherName, game.WinningPitcherWins, game.WinningPitcherLosses)
                } else {
                    binding.tvWinningPitcher.text = game.WinningPitcherName
                }
                binding.layoutWinningPitcher.setOnClickListener {
                    displaySelectedPlayer(game.WinningPitcherID)
                }
            } else {
                // A missing winning pitcher keeps its slot but shows it dimmed to half opacity,
                // with the stub image and "N/A".
                binding.layoutWinningPitcher.alpha = 0.5f
                binding.ivWinningPitcherImage.setImageResource(R.drawable.img_player_stub)
                binding.tvWinningPitcher.text = "N/A"
            }

            // LosingPitcher
            if (game.LosingPitcherID != null) {
                binding.layoutLosingPitcher.alpha = 1f
                SportsUIUtils.displayImage(binding.ivLosingPitcherImage,
                        Functions.getPlayerURL(requireContext(), game.LosingPitcherID,false),
                        R.drawable.img_player_stub)
                if (game.LosingPitcherWins > 0 || game.LosingPitcherLosses > 0) {
                    binding.tvLosingPitcher.text = String.format(Locale.getDefault(),"%s (%d-%d)",
                            game.LosingPitcherName, game.LosingPitcherWins, game.LosingPitcherLosses)
                } else {
                    binding.tvLosingPitcher.text = game.LosingPitcherName
                }
                binding.layoutLosingPitcher.setOnClickListener {
                    displaySelectedPlayer(game.LosingPitcherID)
                }
            } else {
                binding.layoutLosingPitcher.alpha = 0.5f
                binding.ivLosingPitcherImage.setImageResource(R.drawable.img_player_stub)
                binding.tvLosingPitcher.text = "N/A"
            }

            // SavePitcher
            if (game.SavePitcherID != null) {
                binding.layoutSavePitcher.visibility = View.VISIBLE
                SportsUIUtils.displayImage(binding.ivSavePitcherImage,
                        Functions.getPlayerURL(requireContext(), game.SavePitcherID,false),
                        R.drawable.img_player_stub)
                // Saves are appended only when positive; 20 saves give "Name (20)".
                if (game.SavePitcherSaves > 0) {
                    binding.tvSavePitcher.text = String.format(Locale.getDefault(),"%s (%d)",
                            game.SavePitcherName, game.SavePitcherSaves)
                } else {
                    binding.tvSavePitcher.text = game.SavePitcherName
                }
                binding.layoutSavePitcher.setOnClickListener {
                    displaySelectedPlayer(game.SavePitcherID)
                }
            } else {
                // With no save pitcher the whole slot is hidden rather than dimmed.
                binding.layoutSavePitcher.visibility = View.GONE
            }

        }
    }

    override fun displayRecapNewsItem(newsItem: NewsItem) {
        // The nested property is the root of the included news layout, shown only once a recap
        // exists.
        binding.layoutNewsItemView.layoutNewsItemView.visibility = View.VISIBLE
        binding.layoutNewsItemView.tvTitle.text = newsItem.title
        // The thumbnail is hidden when the item has no thumbnail URL.
        if (newsItem.thumbnailUrl != null) {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.VISIBLE
            UIUtils.displayImage(binding.layoutNewsItemView.ivThumbnail, newsItem.thumbnailUrl)
        } else {
            binding.layoutNewsItemView.ivThumbnail.visibility = View.GONE
        }
        // Tapping the card opens the story link in custom tabs.
        binding.layoutNewsItemView.layoutNewsItemView.setOnClickListener {
            UIUtils.sendLinkToCustomTabs(activity, newsItem.link)
        }
    }

    override fun displayVideoItems(videoItems:List<VideoItem>) {
        // Makes the video strip visible and forwards each tapped video to onVideoClicked.
        binding.gameVideosView.visibility = View.VISIBLE
        binding.gameVideosView.displayVideos(videoItems)
        binding.gameVideosView.onVideoClicked = BaseItemClickListener {
            videoItem -> onVideoClicked(videoItem)
        }
    }

    override fun displayGoogleNativeAd(googleAd: NativeAd) {
        // Rendering of the loaded native ad is delegated to the ad view.
        binding.gameDetailsAdView.displayGoogleNativeAd(googleAd)
    }

    override fun requestGoogleAd() {
        // Loading the ad is delegated to the same ad view.
        binding.gameDetailsAdView.requestGoogleAd()
    }
}
