/*
 * Draws a horizontal football field for one Game: team-colored end-zones on each side, yard-line
 * ticks, and a ball-spot marker, in either a compact layout or a detailed card layout chosen by
 * setDetailed. setGame and updateGame store the game and run computeTargets, which turns the spot
 * into target yard values measured from the left (away) end. onDraw reads only the displayed
 * copies of those values, and the spot animator moves them from the old targets to the new ones
 * over 500 ms. flashBallSpot, called after layout, runs a separate animator that onDraw renders as
 * a fading ring. Both animators are cancelled on detach.
 */
package dalvilin.sports.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Objects;

import dalvilin.sports.R;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportslib.utils.UIUtils;

public class FootballFieldView extends View {

    /**
     * Sets how long updateGame's glide between the old and new spots lasts;
     * FLASH_ANIMATION_DURATION times the flashBallSpot ring.
     */
    private static final long SPOT_ANIMATION_DURATION = 500L;
    private static final long FLASH_ANIMATION_DURATION = 1200L;

    // Card-style palette.
    private static final int FIELD_TOP_LIGHT = 0xFFF2F2F2;
    private static final int FIELD_BOTTOM_LIGHT = 0xFFE0E0E0;
    private static final int FIELD_TOP_DARK = 0xFF2B2B2B;
    private static final int FIELD_BOTTOM_DARK = 0xFF1C1C1C;
    private static final int COLOR_LINE_TO_GAIN = 0xFFFFD600; // yellow
    private static final int COLOR_LOS = 0xFF2680FF; // blue line of scrimmage

    private Game game;
    /**
     * Selects the card layout (line to gain, line of scrimmage, filled marker, mirrored ticks)
     * over the compact one, which uses a stroked chevron.
     */
    private boolean detailed;
    /**
     * Holds pixels per dp, read once in init; dp() multiplies by it.
     */
    private float density;

    /**
     * Paints and the path are reused by every onDraw call, so each drawing step sets its own
     * style, color and width before use and puts any changed alpha back to 255 afterwards.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rectF = new RectF();

    private int strokeColor;
    private int labelColor;
    /**
     * Cached field gradient; gradientHeight and gradientDark record what it was built for, so
     * onDraw rebuilds it only when the height or the theme changes.
     */
    private LinearGradient fieldGradient;
    private float gradientHeight;
    private boolean gradientDark;

    // Animation state. targetXxx are the "real" values we animate towards;
    // displayedXxx mirror what onDraw uses so every drawing code path acts on
    // the same (possibly mid-flight) values.
    private Float targetBallYard;
    private Float targetFirstDownYard;
    private Float displayedBallYard;
    private Float displayedFirstDownYard;
    /**
     * Start values of the current glide. fromBallYard can be a primitive because a glide only
     * starts when the old ball yard is non-null, while the first-down start may be null.
     */
    private float fromBallYard;
    private Float fromFirstDownYard;
    private ValueAnimator spotAnimator;

    // Ball-spot flash state.
    private ValueAnimator flashAnimator;
    /**
     * Stays 0 while no flash is showing; otherwise it holds the animated progress 0..1 that onDraw
     * uses for ring radius and fade. Center, size and color are captured when the flash starts, so
     * the ring stays put even if the game changes mid-pulse.
     */
    private float flashFraction;
    private float flashCenterX;
    private float flashCenterY;
    private float flashBaseSize;
    private int flashColor;

    public FootballFieldView(Context context) {
        super(context);
        init();
    }

    public FootballFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        // Theme colors are resolved once at construction: strokeColor draws yard lines and the
        // compact marker, and labelColor outlines the detailed marker.
        strokeColor = UIUtils.getAttributeColor(getContext(), R.attr.secondaryTextColor);
        labelColor = UIUtils.getAttributeColor(getContext(), R.attr.primaryTextColor);
        // Software layer so the blur shadow under the card renders reliably.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private float dp(float value) {
        return value * density;
    }

    public void setDetailed(boolean detailed) {
        // Redraws only when the mode actually changes.
        if (this.detailed != detailed) {
            this.detailed = detailed;
            invalidate();
        }
    }

    /**
     * Replaces the game without starting a glide. While a glide is running, the displayed values
     * are left alone, and the running animator, which reads the targets on every frame, carries
     * the marker to the new target.
     */
    public void setGame(Game game) {
        this.game = game;
        computeTargets();
        // Snap immediately (no animation) for a fresh / non-animated set.
        if (spotAnimator == null || !spotAnimator.isRunning()) {
            displayedBallYard = targetBallYard;
            displayedFirstDownYard = targetFirstDownYard;
        }
        invalidate();
    }

    /**
     * Update the game state. When {@code animate} is true and the spot or yards
     * changed, the ball marker (and first-down line) glide to their new
     * positions instead of snapping.
     */
    public void updateGame(Game game, boolean animate) {
        // These are captured before computeTargets so a glide can start from what was last drawn,
        // which is the mid-flight value if a glide is running.
        Float oldBall = displayedBallYard;
        Float oldDown = displayedFirstDownYard;
        this.game = game;
        computeTargets();
        // If we were already mid-flight, keep the current animated values so
        // the marker doesn't jump before resuming from there.
        if (spotAnimator == null || !spotAnimator.isRunning()) {
            displayedBallYard = targetBallYard;
            displayedFirstDownYard = targetFirstDownYard;
        }

        // A glide needs both a previous and a new ball spot; a change in the first-down line alone
        // also counts. Example: the ball stays at 30 but the line moves from 40 to 35, so changed
        // is true.
        boolean changed = oldBall != null && targetBallYard != null
                && (!oldBall.equals(targetBallYard) || !equalsNullable(oldDown, targetFirstDownYard));

        if (animate && changed) {
            // The branch above may have snapped the displayed values to the targets, so they are
            // set back to the old ones and the first frame matches what was on screen.
            fromBallYard = oldBall;
            fromFirstDownYard = oldDown;
            displayedBallYard = oldBall;
            displayedFirstDownYard = oldDown;
            startSpotAnimation();
        } else {
            // Without animation the displayed values already hold the targets, or a running glide
            // continues toward the new ones.
            invalidate();
        }
    }

    private static boolean equalsNullable(Float a, Float b) {
        return Objects.equals(a, b);
    }

    private boolean isCFL() {
        // League_2 equal to 12 switches to the 110-yard layout with midfield at 55; any other
        // value, or no game, uses 100 yards.
        return game != null && game.League_2 == 12;
    }

    /** Ball x position (0..length) along the field axis for the game's spot. */
    private float ballSpotPosition(Game game, float length) {
        // Returns the pixel offset from the left edge of the playing field. Example: on a 100-yard
        // field of length 500 px, spot "A" 20 gives 20/100*500 = 100 and spot "H" 20 gives
        // 80/100*500 = 400; the midfield yard and any other field code map to the center.
        float totalYards = isCFL() ? 110.0f : 100.0f;
        float middle = isCFL() ? 55.0f : 50.0f;
        int ballSpotYard = game.BallSpotYard;
        if (ballSpotYard == middle) {
            return length / 2.0f;
        } else if ("A".equals(game.BallSpotField)) {
            return ballSpotYard / totalYards * length;
        } else if ("H".equals(game.BallSpotField)) {
            return (totalYards - ballSpotYard) / totalYards * length;
        }
        return length / 2.0f;
    }

    private void computeTargets() {
        // Without possession or a spot field there is nothing to mark, so both targets are cleared
        // and onDraw skips the markers.
        if (this.game == null || this.game.Possession == null || this.game.BallSpotField == null) {
            targetBallYard = null;
            targetFirstDownYard = null;
            return;
        }
        final float totalYards = isCFL() ? 110.0f : 100.0f;
        final int yard = this.game.BallSpotYard;
        // Targets are yards from the left (away) end: "A" spots count from the left and "H" spots
        // from the right. Example: "H" 25 on 100 yards gives 75.
        if (this.game.BallSpotField.equals("A")) {
            targetBallYard = (float) yard;
        } else if (this.game.BallSpotField.equals("H")) {
            targetBallYard = totalYards - yard;
        } else {
            targetBallYard = totalYards / 2.0f;
        }
        // Home possession puts the line to gain at smaller yard values and away possession at
        // larger ones. Example: away ball at 30 with 10 to go gives 40; home ball at 75 with 10 to
        // go gives 65.
        if (this.game.YardsToGo > 0) {
            boolean homePossession = this.game.Possession.equals("H");
            float yard1st;
            if (homePossession) {
                yard1st = targetBallYard - this.game.YardsToGo;
            } else {
                yard1st = targetBallYard + this.game.YardsToGo;
            }
            // A line that would fall on or beyond a goal line is dropped. Example: away ball at 95
            // with 10 to go gives 105, outside 0..100, so no line is drawn.
            targetFirstDownYard = (yard1st > 0 && yard1st < totalYards) ? yard1st : null;
        } else {
            targetFirstDownYard = null;
        }
    }

    private void startSpotAnimation() {
        // Any earlier glide is stopped so that only one animator writes the displayed values.
        if (spotAnimator != null) {
            spotAnimator.cancel();
        }
        spotAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        spotAnimator.setDuration(SPOT_ANIMATION_DURATION);
        // At half the duration this gives 1 - 0.5^3 = 0.875, so a move from 30 to 40 shows 38.75
        // halfway through.
        spotAnimator.setInterpolator(t -> 1 - (float) Math.pow(1 - t, 3)); // ease-out cubic
        spotAnimator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            // Targets are read on every frame, so a setGame or updateGame during the glide
            // retargets it without restarting, while the from values stay fixed.
            if (targetBallYard != null) {
                displayedBallYard = fromBallYard + (targetBallYard - fromBallYard) * t;
            }
            if (fromFirstDownYard != null && targetFirstDownYard != null) {
                displayedFirstDownYard = fromFirstDownYard + (targetFirstDownYard - fromFirstDownYard) * t;
            } else {
                // If either end of the first-down move is null there is nothing to interpolate, so
                // the line appears or disappears at once.
                displayedFirstDownYard = targetFirstDownYard;
            }
            invalidate();
        });
        spotAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Lands exactly on the targets, removing any rounding from the last frame;
                // ValueAnimator also calls this when the animator is cancelled.
                displayedBallYard = targetBallYard;
                displayedFirstDownYard = targetFirstDownYard;
                invalidate();
            }
        });
        spotAnimator.start();
    }

    /**
     * Briefly pulse a ring in the possession team's color around the ball spot position.
     * Call once the view is laid out. Only meaningful in the detailed view.
     */
    public void flashBallSpot() {
        Game game = this.game;
        // The ring is drawn only in the detailed layout and needs a ball spot.
        if (!detailed || game == null || game.Possession == null || game.BallSpotField == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Before layout there are no dimensions to place the ring on, so the call does nothing.
        if (width == 0 || height == 0) {
            return;
        }
        // Repeats onDraw's field geometry so the ring centers on the line of scrimmage. Example:
        // width 400 px at density 2 gives cornerSize max(40, 40) = 40, length 400 - 80 - 4 = 316,
        // and an "A" 25 spot at 40 + 2 + 79 = 121. The position comes from the game, not the
        // displayed value, so during a glide the ring marks the destination.
        final float cornerSize = Math.max(width / 10.0f, dp(20));
        float length = width - 2 * cornerSize - dp(2);
        flashCenterX = cornerSize + dp(1) + ballSpotPosition(game, length);
        flashCenterY = height / 2.0f;
        // Sets the base diameter to 30% of the height, clamped to 9..18 dp.
        flashBaseSize = Math.max(dp(9), Math.min(dp(18), height * 0.30f));
        flashColor = possessionTeamColor();

        if (flashAnimator != null) {
            // Restarting cancels any pulse still running.
            flashAnimator.cancel();
        }
        flashAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        flashAnimator.setDuration(FLASH_ANIMATION_DURATION);
        flashAnimator.setInterpolator(new DecelerateInterpolator());
        flashAnimator.addUpdateListener(animation -> {
            flashFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets to 0 so onDraw stops drawing the ring.
                flashFraction = 0.0f;
                invalidate();
            }
        });
        flashAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animators so their listeners no longer update or invalidate the detached
        // view.
        if (spotAnimator != null) {
            spotAnimator.cancel();
        }
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
    }

    private boolean useDarkTheme() {
        return UIUtils.isMaterialDarkTheme(getContext());
    }

    /** Full-alpha team color, gray when none is known. */
    private int teamFillColor(int color, Integer lightColor) {
        // In dark theme a light variant wins when present; ORing 0xff000000 forces full alpha. A
        // zero color with no light variant in use falls back to gray.
        if (useDarkTheme() && lightColor != null) {
            return lightColor | 0xff000000;
        } else if (color != 0) {
            return color | 0xff000000;
        }
        return Color.GRAY;
    }

    private int possessionTeamColor() {
        // Anything other than "H", including a null possession, takes the away colors; only a
        // missing game gives gray.
        if (game != null && "H".equals(game.Possession)) {
            return teamFillColor(game.HomeTeamColor, game.HomeTeamColorLight);
        } else if (game != null) {
            return teamFillColor(game.AwayTeamColor, game.AwayTeamColorLight);
        }
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the border, until a game is set.
        if (this.game == null) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();
        final boolean dark = useDarkTheme();
        // Playing field between the end-zones, inset by a density-independent
        // pixel from the view edge.
        final float cornerSize = Math.max(width / 10.0f, dp(20));
        final float fieldWidth = width - 2 * cornerSize - dp(2);
        final float fieldLeft = cornerSize + dp(1);

        boolean isCFL = isCFL();
        final float totalYards = isCFL ? 110.0f : 100.0f;
        // Pixels per yard; every marker's x is fieldLeft plus yards times this value.
        float yard = fieldWidth / totalYards;

        // Rounded-corner "card" geometry for the detailed view.
        final float radius = Math.min(dp(8), height / 6.0f);

        // Saved so the card clip of the detailed view is undone before the border is drawn.
        int state = canvas.save();

        // Card background: drop shadow, then a vertical field gradient behind
        // the end-zone strips (line markings then stay strictly on the field).
        if (detailed) {
            // The rounded card path serves both the drop shadow here and the clip below.
            rectF.set(0, 0, width, height);
            this.path.reset();
            this.path.addRoundRect(rectF, radius, radius, Path.Direction.CW);

            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setColor(dark ? FIELD_BOTTOM_DARK : FIELD_BOTTOM_LIGHT);
            shadowPaint.setShadowLayer(dp(4), 0, dp(2), 0x2e000000);
            canvas.drawPath(this.path, shadowPaint);

            // Clip everything that follows (end-zones + the whole field) to
            // the rounded card so no square corners show through.
            canvas.clipPath(this.path);

            if (fieldGradient == null || gradientHeight != height || gradientDark != dark) {
                fieldGradient = new LinearGradient(0, 0, 0, height,
                        dark ? FIELD_TOP_DARK : FIELD_TOP_LIGHT,
                        dark ? FIELD_BOTTOM_DARK : FIELD_BOTTOM_LIGHT,
                        Shader.TileMode.CLAMP);
                gradientHeight = height;
                gradientDark = dark;
            }
            fillPaint.setShader(fieldGradient);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, height, fillPaint);
            // The shader is removed so later fills use plain colors.
            fillPaint.setShader(null);
        }

        // Team-colored end-zones (full alpha).
        fillPaint.setStyle(Paint.Style.FILL);
        // Away end-zone goes on the left and home on the right, each cornerSize wide and inset 1
        // dp from the view edge.
        fillPaint.setColor(teamFillColor(game.AwayTeamColor, game.AwayTeamColorLight));
        canvas.drawRect(dp(1), dp(1), dp(1) + cornerSize, height - dp(1), fillPaint);
        fillPaint.setColor(teamFillColor(game.HomeTeamColor, game.HomeTeamColorLight));
        canvas.drawRect(width - cornerSize - dp(1), dp(1), width - dp(1), height - dp(1), fillPaint);

        // Yard lines.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(dp(1));

        // Yard-line tick length; the detailed view mirrors the ticks at the bottom.
        final float goalLineTickLength = this.detailed ? Math.min(dp(10), height * 0.17f) : dp(4);
        float x;
        // The isCFL branch steps 110/11 = 10 yards for ticks at 10..100 and then adds a
        // full-height line at 55. The other branch ticks every 10 yards and draws i = 5, the 50,
        // at full height, skipping its bottom mirror.
        if (isCFL) { // 10 yard lines
            for (int i = 1; i <= 10; i += 1) {
                x = fieldLeft + yard * (totalYards / 11) * i;
                canvas.drawLine(x, 0, x, goalLineTickLength, strokePaint);
                if (this.detailed) {
                    canvas.drawLine(x, height, x, height - goalLineTickLength, strokePaint);
                }
            }
            // Mid field
            x = fieldLeft + yard * (totalYards / 2);
            canvas.drawLine(x, 0, x, height, strokePaint);
        } else { // 9 yard lines
            for (int i = 1; i <= 9; i += 1) {
                x = fieldLeft + yard * (totalYards / 10) * i;
                canvas.drawLine(x, 0, x, (i == 5 ? height : goalLineTickLength), strokePaint);
                if (this.detailed && i != 5) {
                    canvas.drawLine(x, height, x, height - goalLineTickLength, strokePaint);
                }
            }
        }

        // Ball spot and first-down markers.
        if (game.Possession != null && displayedBallYard != null) {
            // Example: a displayed 38.75 on a 100-yard, 316 px field gives 122.45 px, which is
            // then offset by fieldLeft.
            float yardInPixels = fieldWidth * (displayedBallYard / totalYards);
            if (this.detailed) {
                if (displayedFirstDownYard != null && displayedFirstDownYard > 0
                        && displayedFirstDownYard < totalYards) {
                    float firstDownYdInPixels = fieldWidth * (displayedFirstDownYard / totalYards);

                    // Soft filled yellow zone between the LOS and the line to gain.
                    fillPaint.setColor(COLOR_LINE_TO_GAIN);
                    // setColor resets alpha, so the translucency (56 of 255) is applied after it
                    // and cleared right after the fill.
                    fillPaint.setAlpha(56);
                    canvas.drawRect(Math.min(yardInPixels + fieldLeft, firstDownYdInPixels + fieldLeft), dp(1),
                            Math.max(yardInPixels + fieldLeft, firstDownYdInPixels + fieldLeft),
                            height - dp(1), fillPaint);
                    fillPaint.setAlpha(255);

                    // First down line.
                    strokePaint.setColor(COLOR_LINE_TO_GAIN);
                    strokePaint.setStrokeWidth(dp(2));
                    canvas.drawLine((firstDownYdInPixels + fieldLeft), dp(2),
                            (firstDownYdInPixels + fieldLeft), height - dp(2), strokePaint);
                }

                // Line of scrimmage.
                strokePaint.setColor(COLOR_LOS);
                strokePaint.setStrokeWidth(dp(2));
                canvas.drawLine((yardInPixels + fieldLeft), dp(2), (yardInPixels + fieldLeft),
                        height - dp(2), strokePaint);

                // The filled triangle sits on the line of scrimmage at mid-height, pointing toward
                // larger yard values for away possession and smaller ones for home, matching where
                // computeTargets puts the line to gain.
                drawDirectionalMarker(canvas,
                        (yardInPixels + fieldLeft), height / 2.0f, height,
                        game.Possession.equals("A"), possessionTeamColor());

            } else {
                float triangleSize = dp(10);
                float triangleWidth = dp(16);
                float strokeWidth = dp(3);
                // Draw the ball spot
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setStyle(Paint.Style.STROKE);

                this.path.reset();
                // Draws an open chevron whose point lies half a stroke from the spot: left of it
                // and pointing right for away possession, mirrored for home. Any other possession
                // code leaves the path empty, so nothing shows.
                if (game.Possession.equals("A")) {
                    this.path.moveTo(yardInPixels + fieldLeft - triangleSize, (height - triangleWidth) / 2.0f);
                    this.path.lineTo(yardInPixels + fieldLeft - strokeWidth/2, height / 2.0f);
                    this.path.lineTo(yardInPixels + fieldLeft - triangleSize, (height + triangleWidth) / 2.0f);
                } else if (game.Possession.equals("H")) {
                    this.path.moveTo(yardInPixels + fieldLeft + triangleSize, (height - triangleWidth) / 2.0f);
                    this.path.lineTo(yardInPixels + fieldLeft + strokeWidth/2, height / 2.0f);
                    this.path.lineTo(yardInPixels + fieldLeft + triangleSize, (height + triangleWidth) / 2.0f);
                }
                canvas.drawPath(this.path, strokePaint);
            }
        }

        // Restore to end clipping
        canvas.restoreToCount(state);

        // Card border.
        if (detailed) {
            // The border is drawn after the restore so the card clip cannot cut it, and the 0.5 dp
            // inset keeps the 1 dp stroke inside the view.
            strokePaint.setColor(UIUtils.getAttributeColor(getContext(), R.attr.dividerColor));
            strokePaint.setStrokeWidth(dp(1));
            strokePaint.setStyle(Paint.Style.STROKE);
            rectF.set(dp(0.5f), dp(0.5f), width - dp(0.5f), height - dp(0.5f));
            canvas.drawRoundRect(rectF, radius, radius, strokePaint);
        } else {
            // The compact layout gets a plain 2 dp rectangle in the yard-line color.
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(dp(2));
            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, width, height, strokePaint);
        }

        // Ball-spot flash pulse.
        if (flashFraction > 0.0f) {
            // The radius grows from half the base size to 3.5 times that while the alpha fades
            // out. Example: fraction 0.4 gives radius base/2 * 2 = base and alpha 153.
            float radiusPx = (flashBaseSize / 2.0f) * (1.0f + 2.5f * flashFraction);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(dp(2.5f));
            strokePaint.setColor(flashColor);
            strokePaint.setAlpha((int) (255 * (1.0f - flashFraction)));
            canvas.drawCircle(flashCenterX, flashCenterY, radiusPx, strokePaint);
            strokePaint.setAlpha(255);
        }
    }

    private void drawDirectionalMarker(Canvas canvas, float cx, float cy, float height,
                                       boolean awayPossession, int color) {
        // size is the triangle's half-height, capped at 10 dp or 34% of the view height. The base
        // sits 1.5 size behind the apex at (cx, cy), to its left for away possession, so the apex
        // points right.
        float size = Math.min(dp(10), height * 0.34f);
        float tipX = awayPossession ? cx - size * 1.5f : cx + size * 1.5f;
        path.reset();
        path.moveTo(cx, cy);
        path.lineTo(tipX, cy - size);
        path.lineTo(tipX, cy + size);
        path.close();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        canvas.drawPath(path, fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1));
        strokePaint.setColor(labelColor);
        // The outline uses the label color at alpha 140 and is reset to opaque afterwards.
        strokePaint.setAlpha(140);
        canvas.drawPath(path, strokePaint);
        strokePaint.setAlpha(255);
    }
}
