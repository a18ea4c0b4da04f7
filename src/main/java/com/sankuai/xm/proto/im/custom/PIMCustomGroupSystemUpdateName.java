package com.sankuai.xm.proto.im.custom;

/**
 * Group notice: the group was renamed. The fields are those of PIMCustomGroupSystemCreate.
 */
public class PIMCustomGroupSystemUpdateName extends PIMCustomGroupSystemCreate {
    @Override
    protected int uri() {
        return 26280009;
    }
}
