package com.zalrovex.lib.form;

import com.zalrovex.lib.scene.ObjectData;

/** Stand-in for the engine's paged view: its children laid out five across and two down a page, one page shown. */
public final class PageView extends ObjectData {
    public static final int PER_PAGE = 10;
    private OnPageChangeListener listener;
    private int page;

    public PageView(ObjectData parent) {
        super(parent);
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize((int) width, (int) height);
    }

    public void setPageListener(OnPageChangeListener value) {
        listener = value;
    }

    public void layoutPages() {
        for (int i = 0; i < children.size(); i++) {
            ObjectData child = children.get(i);
            child.x += (i % 5) * (width / 5);
            child.y += (i % PER_PAGE / 5) * (height / 2);
        }
        turn(0);
    }

    /** Shows the page dir pages on, within the pages there are. */
    public void turn(int dir) {
        int last = Math.max(0, (children.size() - 1) / PER_PAGE);
        page = Math.max(0, Math.min(last, page + dir));
        for (int i = 0; i < children.size(); i++)
            children.get(i).setVisible(i / PER_PAGE == page);
        if (listener != null)
            listener.onPageChanged(page);
    }
}
