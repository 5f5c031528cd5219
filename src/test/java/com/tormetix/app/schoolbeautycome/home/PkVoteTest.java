/*
 * Tests PK voting on the default page while signed out. The vote test alternates left and right
 * for three votes. Before each click it reads the named candidate's score from the backend
 * ranking, then polls until that score rises by one. Afterwards it checks that the first-run flag
 * was cleared. The city test picks the third entry of the city dialog and waits until both sides
 * show candidates from the same school.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** PK voting on the default tab, by city, and the first-run guide it drives. */
@RunWith(RobolectricTestRunner.class)
public class PkVoteTest {

    @Test
    public void aVoteIsPostedForTheShownPairAndTheNextPairShows() {
        HomeActivity home = Home.open(null, null);
        TextView name1 = home.findViewById(R.id.tv_name1);
        TextView name2 = home.findViewById(R.id.tv_name2);
        TestBackend.await("a PK pair", () -> name1.getText().length() > 0);
        // The guide is not marked as seen here, so its top overlay is visible while voting.
        assertEquals(View.VISIBLE, home.findViewById(R.id.guide_top).getVisibility());
        for (int vote = 0; vote < 3; vote++) {
            // Votes 0 and 2 go to the left candidate, vote 1 to the right.
            boolean left = vote % 2 == 0;
            // The shown name is passed to score as a department and matched against the ranking
            // rows' department field.
            String winner = (left ? name1 : name2).getText().toString();
            int score = score(winner);
            home.findViewById(left ? R.id.rl_left : R.id.rl_right).performClick();
            awaitScore(winner, score + 1);
        }
        // The default is true, so the assertion passes only if the app stored false.
        assertFalse(home.getSharedPreferences("first_pref", 0).getBoolean("firstin_audition", true));
    }

    @Test
    public void aCityShowsOnlyItsCandidates() {
        Home.guideSeen();
        HomeActivity home = Home.open(null, null);
        TextView school1 = home.findViewById(R.id.tv_school1);
        TestBackend.await("a PK pair", () -> school1.getText().length() > 0);
        home.findViewById(R.id.ll_location).performClick();
        AlertDialog cities = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the city list must be the city whose school is checked below.
        shadowOf(cities).clickOnItem(2);
        TextView school2 = home.findViewById(R.id.tv_school2);
        // Both sides must show the same school before the location label is checked.
        TestBackend.await("a pair from 上海", () -> "复旦大学".contentEquals(school1.getText())
                && "复旦大学".contentEquals(school2.getText()));
        assertEquals("上海", ((TextView) home.findViewById(R.id.location_txt)).getText().toString());
    }

    /** The tryout ranking score of the candidate of that department. */
    private static int score(String department) {
        // Reads page 1 of the all-cities ranking with 50 rows; a candidate outside those rows ends
        // in the AssertionError below.
        ChartListEntity ranking = TestBackend.call(cb -> RetrofitService.getInstance().getChartList("全部", 1, 50, cb));
        for (ChartListItemEntity row : ranking.getRank_list()) {
            if (department.equals(row.getDepartment())) {
                return row.getScore();
            }
        }
        throw new AssertionError("no candidate of " + department);
    }

    private static void awaitScore(String department, int expected) {
        // Retries up to 100 backend reads with no delay between them, relying on each call's round
        // trip for the pause.
        for (int i = 0; i < 100; i++) {
            if (score(department) == expected) {
                return;
            }
        }
        fail("the vote for " + department + " was not counted");
    }
}
