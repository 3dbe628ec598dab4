// Stand-in for swipe-reveal-layout's ViewBinderHelper: remembers, per item id, whether a
// RecyclerView row's SwipeRevealLayout is open, restores that state when a recycled layout is
// bound to the id again, and, when "open only one" is set, closes the others as one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idsByLayout = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(final SwipeRevealLayout layout, final String id) {
        String previousId = idsByLayout.remove(layout);
        if (previousId != null && layoutsById.get(previousId) == layout) {
            layoutsById.remove(previousId);
        }
        layoutsById.put(id, layout);
        idsByLayout.put(layout, id);

        layout.stateListener = null;
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean opened) {
                String viewId = idsByLayout.get(view);
                if (viewId == null) {
                    return;
                }
                if (!opened) {
                    openIds.remove(viewId);
                    return;
                }
                if (openOnlyOne) {
                    for (String other : new HashSet<>(openIds)) {
                        openIds.remove(other);
                        SwipeRevealLayout otherLayout = layoutsById.get(other);
                        if (otherLayout != null && otherLayout != view) {
                            otherLayout.close(true);
                        }
                    }
                }
                openIds.add(viewId);
            }
        };
    }
}
