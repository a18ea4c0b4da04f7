package com.sankuai.xm.proto.im.custom;

/**
 * Group notice: members were removed from the group. The fields are those of PIMCustomGroupSystemCreate.
 */
public class PIMCustomGroupSystemRemoveUser extends PIMCustomGroupSystemCreate {
    @Override
    protected int uri() {
        return 26280010;
    }
}
