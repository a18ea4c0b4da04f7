package com.sankuai.xm.proto.im.custom;

/**
 * Group notice: members joined the group. The fields are those of PIMCustomGroupSystemCreate.
 */
public class PIMCustomGroupSystemJoin extends PIMCustomGroupSystemCreate {
    @Override
    protected int uri() {
        return 26280008;
    }
}
