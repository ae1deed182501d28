/*
 * Callbacks that DragController makes on the drag's source when the drag ends: hideDragView first,
 * then onDropCompleted.
 */
package com.baidu.kx.controls.weibo;

/**
 * The side a drag starts from; it hears where the dragged item was dropped.
 */
public interface DragSource {
    /**
     * target is null and success false when the item was dropped outside every target.
     */
    public void onDropCompleted(DropTarget target, Object dragInfo, boolean success);

    public void hideDragView();
}
