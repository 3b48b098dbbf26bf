/*
 * Shows completed picks read-only: each row gives both team names with scores, bolds the higher
 * score, and shows the picked team's abbreviation with its spread. The result text is coloured by
 * IsCorrect. The list passed to the constructor is read directly, and nothing here replaces it.
 */
package dalvilin.fanwars.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWGamePick;

public class FWPicksListAdapter extends RecyclerView.Adapter<FWPicksListAdapter.PickResultViewHolder> {
    /**
     * Set only by the constructor; it must be non-null because getItemCount calls size() on it.
     */
    private List<FWGamePick> picksList;

    public FWPicksListAdapter(List<FWGamePick> picksList) {
        this.picksList = picksList;
    }

    @NonNull
    @Override
    public PickResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_fw_pick_result, parent, false);
        return new PickResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PickResultViewHolder holder, int position) {
        holder.bindItem(picksList.get(position));
    }

    @Override
    public int getItemCount() {
        return picksList.size();
    }

    static class PickResultViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAwayTeamName;
        private TextView tvHomeTeamName;
        private TextView tvPickResult;

        private PickResultViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAwayTeamName = itemView.findViewById(R.id.tvAwayTeamName);
            tvHomeTeamName = itemView.findViewById(R.id.tvHomeTeamName);
            tvPickResult = itemView.findViewById(R.id.tvPickResult);
        }

        private void bindItem(FWGamePick pick) {
            // Text and typeface are set on every bind so a recycled row never keeps a previous
            // game's bolding.
            tvAwayTeamName.setText(String.format(Locale.getDefault(),"%s %d", pick.AwayTeamName, pick.AwayScore));
            tvHomeTeamName.setText(String.format(Locale.getDefault(),"%s %d", pick.HomeTeamName, pick.HomeScore));

            // Highlight winning team by bolding their name
            if(pick.AwayScore > pick.HomeScore) {
                tvAwayTeamName.setTypeface(Typeface.DEFAULT_BOLD);
                tvHomeTeamName.setTypeface(Typeface.DEFAULT);
            } else if(pick.HomeScore > pick.AwayScore) {
                tvAwayTeamName.setTypeface(Typeface.DEFAULT);
                tvHomeTeamName.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // Tie
                tvAwayTeamName.setTypeface(Typeface.DEFAULT);
                tvHomeTeamName.setTypeface(Typeface.DEFAULT);
            }

            // A PickTeamID matching neither team, including 0 for no pick, shows "-".
            if(pick.PickTeamID == pick.AwayTeamID) {
                // false marks an away pick; a null result means Favorite was null or an unknown
                // value, so only the abbreviation is shown.
                String lineText = getLineText(pick, false);
                if(lineText != null) {
                    // Gives text such as the abbreviation followed by "+3½" or "PK".
                    tvPickResult.setText(String.format("%s %s", pick.AwayTeamAbbrev, lineText));
                } else {
                    tvPickResult.setText(pick.AwayTeamAbbrev);
                }
            } else if(pick.PickTeamID == pick.HomeTeamID){
                String lineText = getLineText(pick, true);
                if(lineText != null) {
                    tvPickResult.setText(String.format("%s %s", pick.HomeTeamAbbrev, lineText));
                } else {
                    tvPickResult.setText(pick.HomeTeamAbbrev);
                }
            } else {
                tvPickResult.setText("-");
            }

            // Set the pick result text color based on correct/incorrect
            if(pick.IsCorrect != null) {
                // IsCorrect is a Boolean: true is green and false is red, while null, meaning not
                // yet graded, falls back to dark gray.
                if(pick.IsCorrect) {
                    tvPickResult.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                } else {
                    tvPickResult.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                }
            } else {
                tvPickResult.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
            }
        }

        /**
         * Builds the spread from the picked side's point of view. The favourite keeps the negative
         * line, the other side gets "-" swapped for "+", and "N" gives "PK". For example, Favorite
         * "A" with Line -6.5 returns "-6½" for an away pick and "+6½" for a home pick.
         */
        private String getLineText(FWGamePick pick, boolean isHomeTeamPick) {
            String lineText = null;
            if(pick.Favorite != null) {
                if(pick.Favorite.equals("N")) {
                    return "PK";
                }

                float line = pick.Line;
                StringBuilder lineSB = new StringBuilder();
                // A cast of -0.5 would give 0 and lose the sign, so the sign alone is written and
                // the half mark follows, giving "-½".
                if (line == -0.5f) {
                    lineSB.append("-");
                } else {
                    lineSB.append(String.format(Locale.getDefault(), "%d", (int) line));
                }
                if (Math.abs(line) - Math.abs((int) line) == 0.5f) {
                    lineSB.append("\u00BD");
                }
                String lineStr = lineSB.toString();

                if(pick.Favorite.equals("A")) {
                    if(isHomeTeamPick) {
                        return lineStr.replace("-", "+");
                    } else {
                        return lineStr;
                    }
                } else if(pick.Favorite.equals("H")) {
                    if(isHomeTeamPick) {
                        return lineStr;
                    } else {
                        return lineStr.replace("-", "+");
                    }
                }
            }

            // lineText is never reassigned, so a null Favorite or an unrecognised value returns
            // null and the caller shows just the abbreviation.
            return lineText;
        }
    }
}
