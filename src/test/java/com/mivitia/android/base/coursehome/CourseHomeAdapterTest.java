/*
 * The course tree under CourseHomeAdapter: chapters open and close on a tap, the row types follow
 * the tree, and the shown list that the course home scrolls through stays the same list object.
 * A lesson's progress badge can be drawn before it has a size. A lesson row shows only its own tags,
 * nodes that cannot be flattened give a failure state, and a course home that cannot be copied
 * gives no copy.
 */
package com.mivitia.android.base.coursehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivitia.android.course.CourseHomeViewModel;
import com.mivitia.android.course.adapter.CourseNodeAdapter;
import com.mivitia.android.course.adapter.CourseNodeViewHolder;
import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.model.annotation.NodeId;
import com.mivitia.android.model.annotation.NodePid;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.tree.CourseTreeItem;
import com.mivitia.android.tree.RecyclerBaseAdapter;
import com.mivitia.android.tree.helper.CourseTreeHelper;
import com.mivitia.android.view.StudyProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseHomeAdapterTest {

    static class Node {
        @NodeId
        long id;
        @NodePid
        long pid;

        Node(long id, long pid) {
            this.id = id;
            this.pid = pid;
        }
    }

    /**
     * Reduces items to their ids in order, so a whole visible list is compared in one assertion.
     */
    private static List<Long> ids(List<CourseTreeItem> items) {
        List<Long> ids = new ArrayList<>();
        for (CourseTreeItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void tappingAChapterOpensAndClosesItsLessons() {
        // A course (1) with chapters 2 and 5; lessons 3, 4 under 2 and 6 under 5, listed
        // breadth first as the course home hands them over.
        List<Node> nodes = Arrays.asList(new Node(1, -1), new Node(2, 1), new Node(5, 1),
                new Node(3, 2), new Node(4, 2), new Node(6, 5));
        // The bind methods stay empty because the first test checks only tree state, view types
        // and clicks, not row content.
        CourseHomeAdapter<Node> adapter = new CourseHomeAdapter<Node>(RuntimeEnvironment.getApplication(), nodes) {
            @Override
            public void bindParent(CourseTreeItem data, CourseNodeViewHolder holder) {
            }

            @Override
            public void bindLeaf(CourseTreeItem data, CourseNodeViewHolder holder) {
            }

            @Override
            public void bindRoot(CourseTreeItem data, CourseNodeViewHolder holder) {
            }
        };
        final List<Long> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, CourseTreeItem item, int position) {
                clicked.add(item.getId());
            }

            @Override
            public void onItemChildClick(View view, CourseTreeItem item, int position) {
            }
        });
        // Kept as a reference: later asserts read this same object after each tap, which passes
        // only if the adapter edits its list in place.
        List<CourseTreeItem> shown = adapter.getItems();
        // Only the root and its direct children start visible; lessons 3, 4 and 6 are under closed
        // chapters.
        assertEquals(Arrays.asList(1L, 2L, 5L), ids(shown));
        // Type 1 is the root and type 2 a chapter; a lesson, once shown, is type 0.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));

        // Clicks need real view holders, so the adapter is first attached to a measured, laid-out
        // RecyclerView.
        RecyclerView list = layOut(adapter);
        // Tapping chapter 2 at position 1 inserts lessons 3 and 4 directly after it, ahead of
        // chapter 5, and passes the item to the click listener.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(shown, adapter.getItems());
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(shown));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(Arrays.asList(2L), clicked);

        // The list is laid out again so the holders match the grown data before the second tap
        // closes chapter 2.
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1L, 2L, 5L), ids(shown));

        // A hidden lesson is still found, under its closed chapter.
        CourseTreeItem lesson = CourseTreeHelper.findNodeById(shown, 6);
        // The search covers the whole tree rather than just the visible list, so lesson 6 is found
        // while hidden, with chapter 5 as its parent.
        assertEquals(5L, lesson.getParent().getId());
        // Opening chapter 5 at its shown position 2 appends lesson 6 after it.
        adapter.expandOrCollapse(lesson.getParent(), 2);
        assertEquals(Arrays.asList(1L, 2L, 5L, 6L), ids(shown));
    }

    @Test
    public void aLessonsProgressBadgeDrawnBeforeItHasASizeDrawsNoIcon() {
        // The badge is never measured or laid out, so it draws at zero width; the test passes when
        // drawing with a set progress completes at that size.
        StudyProgressView badge = new StudyProgressView(RuntimeEnvironment.getApplication(), null);
        badge.setProgress(40);
        badge.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(0, badge.getWidth());
    }

    @Test
    public void aLessonWithoutTagsShowsNoTagOfTheRowItsHolderShowedBefore() {
        Gson gson = new Gson();
        // One lesson carries two tags of types 1 and 2, the other an empty tag list; Gson's
        // fromJson accepts the unquoted names and single quotes.
        GeneralNode tagged = gson.fromJson("{nodeId: 3, name: '1.1', tags: [{tagType: 1, tagName: 'VIP'}, {tagType: 2, tagName: '随缘分'}]}", GeneralNode.class);
        GeneralNode plain = gson.fromJson("{nodeId: 4, name: '1.2', tags: []}", GeneralNode.class);
        CourseNodeAdapter adapter = new CourseNodeAdapter(RuntimeEnvironment.getApplication(), null);
        CourseNodeViewHolder holder = adapter.createHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindLeaf(new CourseTreeItem(3, 2, tagged), holder);
        // The tagged bind leaves the tag container visible, so binding the plain lesson to the
        // same holder must hide it again for the next asserts to pass.
        assertEquals(View.VISIBLE, holder.vipTagContainer.getVisibility());
        adapter.bindLeaf(new CourseTreeItem(4, 2, plain), holder); // the holder recycled
        assertEquals(View.GONE, holder.vipTagContainer.getVisibility());
        assertEquals(View.GONE, holder.courseTagText.getVisibility());
    }

    @Test
    public void nodesThatCannotBeFlattenedGiveAFailureState() throws Exception {
        CourseHomeViewModel model = new CourseHomeViewModel();
        // A null node list cannot be flattened; the state is read from LiveData once it is posted.
        model.loadFlattenedNodes(null);
        // Polls at most 300 times, 10 ms apart (about 3 seconds), idling the main looper each
        // round so a posted value is delivered; the loop stops as soon as a state appears.
        for (int i = 0; i < 300 && model.getNodesState().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RequestState<List<GeneralNode>> state = model.getNodesState().getValue();
        // The state is put in the failure message, so an unexpected success or a null state shows
        // what came back.
        assertTrue(String.valueOf(state), state != null && state.isFailure());
    }

    @Test
    public void aCourseHomeThatCannotBeCopiedGivesNoCopy() {
        CourseHomeResponse home = new CourseHomeResponse();
        home.getObj().setLeafNodeUrlDefs(new TreeMap<String, String>((a, b) -> a.compareTo(b))); // its comparator cannot be serialized
        // Copying fails on the unserializable comparator, and copyObject is expected to return
        // null rather than throw.
        assertNull(home.copyObject());
    }

    /**
     * Gives the RecyclerView a parent and an exact size so it creates and binds holders for the
     * visible positions.
     */
    private static RecyclerView layOut(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(list);
        layOut(list);
        return list;
    }

    /**
     * Exact 1080 by 4000 pixel specs leave room for every row of the small tree, so each position
     * has a holder to click.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
