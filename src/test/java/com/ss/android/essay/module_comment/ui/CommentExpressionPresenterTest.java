/*
 * Checks CommentExpressionPresenter's selection rules against PickerView, a recording view that
 * keeps every count the presenter reports and how often the limit notice showed. cell builds an
 * ExpressionItem whose thumb and origin images each carry one URL derived from the name, so the
 * presenter's keys and values can be compared as URL lists. The first test uses a limit of 2: it
 * picks three cells, checks that the third is refused and that the picks keep their order, then
 * removes one. The second test shows that a cell without images yields null URLs and cannot be
 * selected.
 */
package com.ss.android.essay.module_comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.essay.module_comment.model.ExpressionItem;
import com.ss.android.image.ImageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GIF picker's selection: counted, capped at max_selected, kept in pick order. */
@RunWith(RobolectricTestRunner.class)
public class CommentExpressionPresenterTest {

    /**
     * Only showSelectedCount and showLimitReached record anything. The refresh and load-more
     * callbacks stay empty because these tests never load items.
     */
    static class PickerView implements CommentExpressionView {
        final List<Integer> counts = new ArrayList<>();
        int limitShown;

        @Override
        public void showSelectedCount(int count) {
            counts.add(count);
        }

        @Override
        public void showRefreshError(String message) {
        }

        @Override
        public void showRefreshed(List<ExpressionItem> items) {
        }

        @Override
        public void showLoadMoreError(String message) {
        }

        @Override
        public void showLoadMore(List<ExpressionItem> items) {
        }

        @Override
        public void showLimitReached() {
            limitShown++;
        }
    }

    private static ExpressionItem cell(String name) {
        ImageInfo thumb = ImageInfo.fromJsonStr("{\"uri\":\"t/" + name + "\",\"url_list\":[{\"url\":\"https://img.example/t/" + name + ".gif\"}]}");
        ImageInfo origin = ImageInfo.fromJsonStr("{\"uri\":\"o/" + name + "\",\"url_list\":[{\"url\":\"https://img.example/o/" + name + ".gif\"}]}");
        return new ExpressionItem(new com.ss.android.essay.mi_comment.dialog.ExpressionItem(name, thumb, origin), false);
    }

    @Test
    public void aPickBeyondTheLimitIsRefusedAndThePicksComeBackInOrder() {
        // A limit of 2 with empty thumb and origin lists, so the selection starts empty.
        CommentExpressionPresenter presenter = new CommentExpressionPresenter(2,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        PickerView view = new PickerView();
        presenter.setView(view);
        ExpressionItem a = cell("a");
        ExpressionItem b = cell("b");
        ExpressionItem c = cell("c");

        // b is picked before a, so the expected key order b, a differs from name order and proves
        // that pick order is kept.
        presenter.addSelection(b);
        presenter.addSelection(a);
        // The third pick exceeds the limit of 2: limitShown goes to 1, c stays unselected, and no
        // count is reported for it.
        presenter.addSelection(c);

        assertEquals(1, view.limitShown);
        assertFalse(c.isSelected());
        assertTrue(a.isSelected() && b.isSelected());
        assertEquals(Arrays.asList("https://img.example/t/b.gif", "https://img.example/t/a.gif"),
                new ArrayList<>(presenter.getSelectedKeys()));
        assertEquals(Arrays.asList("https://img.example/o/b.gif", "https://img.example/o/a.gif"),
                new ArrayList<>(presenter.getSelectedValues()));

        presenter.removeSelection(b);
        assertFalse(b.isSelected());
        // Traced counts: add b gives 1, add a gives 2, refused c reports nothing, remove b gives
        // 1, so the list is [1, 2, 1].
        assertEquals(Arrays.asList(1, 2, 1), view.counts);
    }

    @Test
    public void aCellWithoutImagesHasNoUrlsAndCannotBePicked() {
        CommentExpressionPresenter presenter = new CommentExpressionPresenter(5,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        PickerView view = new PickerView();
        presenter.setView(view);
        // Both images are null. The URL getters then return null, and addSelection neither marks
        // the cell nor adds a key.
        ExpressionItem empty = new ExpressionItem(new com.ss.android.essay.mi_comment.dialog.ExpressionItem("x", null, null), false);
        assertNull(empty.getThumbUrl());
        assertNull(empty.getOriginUrl());

        presenter.addSelection(empty);
        assertFalse(empty.isSelected());
        assertTrue(presenter.getSelectedKeys().isEmpty());
    }
}
