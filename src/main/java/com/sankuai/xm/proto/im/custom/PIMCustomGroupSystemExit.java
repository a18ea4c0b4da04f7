package com.sankuai.xm.proto.im.custom;

/**
 * Group notice: a member left the group. The fields are those of PIMCustomGroupSystemCreate.
 */
public class PIMCustomGroupSystemExit extends PIMCustomGroupSystemCreate {
    @Override
    protected int uri() {
        return 26280006;
    }
}
