/*
 * Keeps one per-user xUtils SQLite database open behind a lazily built singleton and wraps it with
 * typed read and write helpers for effect resources, phone contacts, friends, groups, group
 * members and per-user game records. getInstance builds the file name from the logged-in account
 * and the build mode, opens the database into a static handle, and only then publishes the
 * instance, so every helper assumes that handle is open. Almost every helper catches the database
 * exception, logs or prints it, and returns null, an empty list, zero or a default instead of
 * throwing. releaseInstance closes the handle and clears the singleton, so the next getInstance
 * reopens the file for whichever account is current.
 */
package com.raltalix.qsapp.db;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Effect;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.GameRecord;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库管理
 */
public class DbManager2 {
    private static final String TAG = "DbManager2";
    /**
     * Static database handle shared by every helper; it is assigned only inside getInstance,
     * before the singleton is published.
     */
    private static DbManager db;
    private static DbManager.DaoConfig daoConfig;
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance under
     * double-checked locking.
     */
    private static volatile DbManager2 dbManager;
    /**
     * Private so instances come only from getInstance, which opens the database first.
     */
    private DbManager2(){}

    /**关闭数据库连接管理工具
     * @throws IOException
     */
    private void close() throws IOException {
        db.close();
    }

    /**
     * Returns null when opening fails, because the catch resets the field; the next call retries
     * from scratch.
     */
    public static DbManager2 getInstance() {
        if (null == dbManager) {
            synchronized (DbManager2.class) {
                if (null == dbManager) {
                    try
                    {
                        // The file name is per account and per build mode, e.g. uid "1001" in a
                        // release build gives "IF_1001_RELEASE", so each account keeps its own
                        // database.
                        String dbName = "IF_" + Account.getUser().uid + "_" + (HuluConfig.isDebugMode() ? "DBUG" : "RELEASE");
                        daoConfig = new DbManager.DaoConfig()
                                .setDbDir(new File(LibApp.getAppContext().getFilesDir() + File.separator + "database"))
                                .setDbName(dbName)
                                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                    @Override
                                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                        // Each case is keyed on the stored version and falls
                                        // through to later steps; the Person table is dropped on
                                        // the way to version 2 and MyGroup gains "mheadurl" on the
                                        // way to version 3. Failures are printed and the open
                                        // goes on.
                                        switch(oldVersion) {
                                            case 1:
                                                try {
                                                    db.dropTable(Person.class);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 2:
                                                try {
                                                    db.addColumn(MyGroup.class, "mheadurl");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                                // A stored version of 1 runs both steps through
                                                // fall-through, 2 runs only the column add, and any
                                                // other stored version matches no case and changes
                                                // nothing.
                                                break;
                                        }
                                    }
                                })
                                .setDbOpenListener(new DbManager.DbOpenListener() {
                                    @Override
                                    public void onDbOpened(DbManager db) {
                                    }
                                })
                                .setDbVersion(4);
                        db = x.getDb(daoConfig);
                        // Published only once db is open: a thread past the unlocked check must not see it before.
                        dbManager = new DbManager2();
                        L.i(TAG, "DbManager2.getInstance, DBService instance created.");
                    }
                    catch (Exception e)
                    {
                        dbManager = null;
                        L.e(TAG, "getInstance", e);
                    }
                }
            }
        }
        return dbManager;
    }

    /**
     * Closing and clearing happen under the class lock, so a concurrent getInstance cannot hand
     * out the instance while it is being torn down; an IOException from close is printed and the
     * field is still cleared.
     */
    public static void releaseInstance() {
        L.i(TAG, "releaseInstance");
        if (null != dbManager) {
            synchronized (DbManager2.class) {
                if (null != dbManager) {
                    try {
                        dbManager.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dbManager = null;
                }
            }
        }
    }
    /**
     * 用户
     */
    public void saveUsers(List<User> users) {
        // Null or empty lists are skipped, so no save call is made for them.
        if (null != users && !users.isEmpty()) {
            try {
                db.save(users);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveUsers(User user) {
        if (null != user) {
            try {
                db.save(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public User getUserById(String id) {
        User user = null;
        try {
            // Returns the first row whose uid matches, or null when there is none or the query
            // fails.
            user = db.selector(User.class).where("uid", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns null for a null array; ids with no stored user are skipped, so for "a", "b", "c"
     * with "b" absent the result is [user a, user c].
     */
    public List<User> getUsersByIds(String... ids) {
        List<User> retLst = null;
        if (ids != null) {
            int paramCnt = ids.length;
            // Capacity is the id count, the largest size the result can reach.
            retLst = new ArrayList<>(paramCnt);
            for (int i = 0; i < paramCnt; i++) {
                User user = getUserById(ids[i]);
                if (user != null) {
                    retLst.add(user);
                }
            }
        }
        return retLst;
    }

    /**保存特效资源集合
     *
     * @param effectRess 解析生成的对象集合
     */
    public void insertEffectRess(List<EffectRes> effectRess)
    {
        // Save errors are only logged, so callers get no signal of failure.
        try {
            db.save(effectRess);
        } catch (DbException e)
        {
            L.e(TAG, "insertEffectRess", e);
        }
    }

    /**保存或更新特效资源集合
     *
     * @param resPath
     */
    public void updateEffectRess(List<EffectRes> resPath)
    {
        try {
            db.saveOrUpdate(resPath);
        } catch (DbException e)
        {
            L.e(TAG, "updateEffectRess", e);
        }
    }

    /**按分类id与资源id删除特效记录
     *
     * @param categoryId 分类id
     * @param resId 资源id
     */
    public void delEffectResById(String categoryId, String resId) {

        // Both conditions are joined with AND, so only the row matching this category and this
        // resource is removed; a failure is swallowed silently.
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("category_id", "=", categoryId);
            whereBuilder.and("res_id", "=", resId);
            db.delete(Effect.class, whereBuilder);
        } catch (DbException e)
        {}
    }

    /**删除特定的 EffectRes
     *
     * @param res
     */
    public void delEffectRess(List<EffectRes> res){
        try {
            // Deletes exactly the given entities; errors are dropped without logging.
            db.delete(res);
        } catch (DbException e)
        {}
    }

    /**
     * Every effect row whose res_url equals res_url gets its e_path set to e_path; argument order
     * is value first, then key.
     */
    public void updateEffectRes(String res_url, String e_path) {
        try {
            SqlInfo sqlInfo = new SqlInfo("UPDATE effect SET e_path = ? WHERE res_url = ?");
            // Bind arguments fill the placeholders by position, so e_path must be added before
            // res_url to match the SQL.
            sqlInfo.addBindArg(new KeyValue("e_path", e_path));
            sqlInfo.addBindArg(new KeyValue("res_url", res_url));
            db.executeUpdateDelete(sqlInfo);
        } catch (DbException e) {
        }
    }

    /**
     * <br>获得数据库中存储的所有项目
     * <br>addExpand, 如果为true，则获取全部，如果为false，则仅获取 res_type 为 2D 的项目
     *
     * @return
     */
    public List<EffectRes> getAllEffectRess(boolean addExpand)
    {
        List<EffectRes> effectRessList = new ArrayList<>();
        try
        {
            SqlInfo sqlInfo;
            if (addExpand) {
                // Rows are sorted by category order first and by resource order within a category.
                sqlInfo = new SqlInfo("SELECT * FROM effect ORDER BY category_orderby, res_orderby");
            } else {
                sqlInfo = new SqlInfo("SELECT * FROM effect WHERE res_type = '2D' ORDER BY category_orderby, res_orderby");
            }
            // Raw rows are read instead of entities, and each column is copied by name below.
            List<DbModel> db_effects = db.findDbModelAll(sqlInfo);

            if (null != db_effects)
            {
                for (DbModel db_effect : db_effects)
                {
                    EffectRes effectRes = new EffectRes();
                    effectRes.set_id(db_effect.getInt("_id"));
                    effectRes.setEid(db_effect.getString("e_id"));
                    effectRes.setEpath(db_effect.getString("e_path"));
                    effectRes.setEloadface(db_effect.getBoolean("e_loadface"));
                    effectRes.setVersion(db_effect.getString("version"));
                    effectRes.setCategoryId(db_effect.getString("category_id"));
                    effectRes.setCategoryName(db_effect.getString("category_name"));
                    effectRes.setCategoryIcon(db_effect.getString("category_icon"));
                    effectRes.setCategoryOrderby(db_effect.getString("category_orderby"));
                    effectRes.setResId(db_effect.getString("res_id"));
                    effectRes.setResName(db_effect.getString("res_name"));
                    effectRes.setResIsfacerec(db_effect.getInt("res_isfacerec"));
                    effectRes.setTip(db_effect.getString("tip"));
                    effectRes.setResIcon(db_effect.getString("res_icon"));
                    effectRes.setResType(db_effect.getString("res_type"));
                    effectRes.setResUrl(db_effect.getString("res_url"));
                    effectRes.setResStype(db_effect.getInt("res_stype"));
                    effectRes.setResSourcename(db_effect.getString("res_sourcename"));
                    effectRes.setResMd5(db_effect.getString("res_md5"));
                    effectRes.setResTimestamp(db_effect.getLong("res_timestamp"));
                    effectRes.setResOrderby(db_effect.getString("res_orderby"));
                    // If a column read throws, the catch below returns the rows already added, so
                    // the list can be partial but is never null.
                    effectRessList.add(effectRes);

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return effectRessList;
    }

    public int getEffectResCount() {
        int retCnt = 0;
        try {
            // The count is aliased as num so it can be read back by that name.
            SqlInfo sqlInfo = new SqlInfo("SELECT COUNT(*) as num FROM effect");
            List<DbModel> objList = db.findDbModelAll(sqlInfo);
            if (objList != null && objList.size() > 0) {
                // Zero is returned when the query fails or yields no row.
                retCnt = objList.get(0).getInt("num");
            }
        } catch (DbException e) {
        }
        return retCnt;
    }

    /**
     * 好友
     */
    public void saveOrUpdateRecommended(List<Person> Rosters) {
        // Each person is written in its own try, so one failing row does not stop the rest; a null
        // list throws NullPointerException from the loop.
        for (Person roster : Rosters) {
            try {
                db.saveOrUpdate(roster);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /*获取尚未被推荐的联系人*/
    public List<Person> getRostersNeedRecommend() {
        List<Person> friendsList = new ArrayList<Person>();

        // Only contacts whose has_recommended is still 0 are returned; flagHasRecommended is what
        // removes a contact from this list.
        SqlInfo sqlInfo = new SqlInfo("SELECT * FROM person where person.has_recommended=0");
        List<DbModel> db_friends = null;
        try {
            db_friends = db.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (null != db_friends && !db_friends.isEmpty())
        {
            for (DbModel db_Roster : db_friends)
            {
                // Only avatar, name, number and the registered flag are copied, so other Person
                // fields keep their defaults.
                Person roster = new Person();
                roster.setAvatar(db_Roster.getString("avatar"));
                roster.setName(db_Roster.getString("name"));
                roster.setNumber(db_Roster.getString("number"));
                roster.setRegistered(db_Roster.getInt("has_registered"));
                friendsList.add(roster);
            }
        }
        // Never null: a failed query leaves the list empty.
        return friendsList;
    }

    /*保存手机里面联系人*/
    public void saveRosters(List<Person> Rosters) {
        for (Person roster : Rosters) {
            try {
                //查询数据库有无这个人
                Person per = db.selector(Person.class).where("number", "=", roster.getNumber()).findFirst();
                // The phone number serves as the match key for a contact.
                if (per == null) {
                    db.save(roster);
                } else {
                    // An existing contact gets only name and avatar written, so flags set by
                    // flagHasRecommended and flagHasRegistered are kept.
                    db.update(roster, "name", "avatar");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /*获取本地全部联系人*/
    public List<Person> getAllRosters() {
        List<Person> Rosters = null;
        try {
            // The result is null when the query throws.
            Rosters = db.selector(Person.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return Rosters;
    }

    /*标记人已经被推荐过*/
    public void flagHasRecommended(String number) {
        try {
            // Sets the flag on every row with this number, not just the first.
            db.update(Person.class, WhereBuilder.b("number", "=", number),
                    new KeyValue("has_recommended", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*标记已注册*/
    public void flagHasRegistered(String number) {
        try {
            // Same pattern as flagHasRecommended but for has_registered.
            db.update(Person.class, WhereBuilder.b("number", "=", number),
                    new KeyValue("has_registered", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<TelFriend> getAllTelFriend() {
        List<TelFriend> TelFriend = null;
        try {
            // Null is returned when the query fails.
            TelFriend = db.selector(TelFriend.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return TelFriend;
    }

    public void clearTelFriend() {
        try {
            // Removes every TelFriend row.
            db.delete(TelFriend.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*保存通讯录里面的人*/
    public void insertTelFriend(List<TelFriend> telFriends) {
        // Each contact is saved or updated in its own try, so a failure on one skips only that
        // contact.
        for (TelFriend friend : telFriends) {
            try {
                db.saveOrUpdate(friend);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearRoster() {
        try {
            // Removes every Person row, including the recommended and registered flags.
            db.delete(Person.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*保存或更新好友*/
    public void insertFriend(Friend friend) {
        // A null friend is ignored; any exception, not just a database one, is logged.
        if (friend != null) {
            try {
                db.saveOrUpdate(friend);
            } catch (Exception e) {
                L.e(TAG, "insertFriend", e);
            }
        }
    }

    public List<Friend> getMyFriends() {
        List<Friend> myFriends = null;
        try {
            // Only friends whose status is 4 are returned.
            myFriends = db.selector(Friend.class).where("status", "in", new Integer[]{4}).findAll();
        } catch (DbException e) {
            L.e(TAG, "getMyFriends", e);
        }
        // Never returns null, so callers can iterate the result directly.
        if (myFriends == null) {
            myFriends = new ArrayList<>();
        }
        return myFriends;
    }

    public Friend getFriendByID(String uid) {
        Friend friend = null;
        try {
            friend = db.selector(Friend.class).where("uid", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friend;
    }

    /**
     * Deletes every Friend row with this uid.
     */
    public void delFriendRelation(String uid) {
        try {
            db.delete(Friend.class, WhereBuilder.b("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void updateFriendRelation2(String uid, int status) {
        //改变状态
        Friend frientEntity = null;
        try {
            // The one-element "in" list matches the same rows as an equality test on uid.
            frientEntity = db.selector(Friend.class).where("uid", "in", new String[]{uid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (frientEntity != null) {
            frientEntity.setStatus(status);
            try {
                // The whole entity is written back, not just the status column.
                db.update(frientEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parameter order is remark first, then uid; a missing friend leaves the table unchanged.
     */
    public void updateFriend(String remark, String uid) {

        Friend frientEntity = null;

        try {
            frientEntity = db.selector(Friend.class).where("uid", "in", new String[]{uid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (frientEntity != null) {
            frientEntity.setRemark(remark);
            try {
                db.update(frientEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 群组
     */

    public void saveOrUpdateGroup(MyGroup mg) {
        if (mg != null) {
            try {
                db.saveOrUpdate(mg);
            } catch (DbException e) {
                L.e(TAG, "saveOrUpdateGroup", e);
            }
        }
    }

    /**
     * A soft delete: the row stays but its del flag becomes false, which getGroupMemberByGID
     * filters out; getGroupMemberByUID does not filter on del.
     */
    public void delMember(String gid, String uid) {
        MyGroupOne mgo;
        if ((mgo = getGMemberByID(gid, uid)) != null) {
            mgo.setDel(false);
            try {
                db.update(mgo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public MyGroupOne getGMemberByID(String gid, String uid) {
        MyGroupOne gEntity = null;
        // A null gid or uid returns null without querying.
        if (gid != null && uid != null) {
            try {
                // The key is gid and uid joined as text, e.g. gid "12" and uid "345" give "12345",
                // the same oid that insertGroupMember builds.
                gEntity = db.selector(MyGroupOne.class).where("oid", "=", gid + "" + uid).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        return gEntity;
    }

    //单条群成员插入到表中
    public void insertGroupMember(MyGroupOne effectRess) {

        if (effectRess != null) {
            // A member without a manager value is stored as "0".
            if (effectRess.getIsmanager() == null) {
                effectRess.setIsmanager("0");
            }
            effectRess.setEx(false);
            // A true del flag marks the member active; saveOrUpdate on an existing oid therefore
            // reactivates a member that delMember had cleared.
            effectRess.setDel(true);
            effectRess.setOid(effectRess.getGid() + "" + effectRess.getUid());
            try {
                db.saveOrUpdate(effectRess);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //多条群成员插入到表中
    public void saveGroupMemberList(List<MyGroupOne> memberList) {
        // Each member goes through insertGroupMember, so all get the same defaults and oid; a null
        // list throws NullPointerException.
        for (MyGroupOne user : memberList) {
            dbManager.insertGroupMember(user);
        }
    }

    //根据群ID查找群成员
    public List<MyGroupOne> getGroupMemberByGID(String gid) {
        List<MyGroupOne> users = null;
        try {
            // Only members whose del flag is true are listed; null is returned if the query fails.
            users = db.selector(MyGroupOne.class).where("gid", "=", gid).and("del", "=", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    //根据用户ID查找群成员
    public MyGroupOne getGroupMemberByUID(String uid) {
        MyGroupOne user = null;
        try {
            // Returns the first matching member from any group, whatever its del flag.
            user = db.selector(MyGroupOne.class).where("uid", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    //根据群ID查找群组
    public MyGroup getGroupByID(String gid) {
        MyGroup group = null;
        try {
            group = db.selector(MyGroup.class).where("gid", "=", gid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        return group;
    }

    public List<MyGroup> getMyGroups() {
        List<MyGroup> myGroups = null;
        try {
            // Only groups flagged issave are returned, and never null.
            myGroups = db.selector(MyGroup.class).where("issave", "in", new boolean[]{true}).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (myGroups == null) {
            return new ArrayList<MyGroup>();
        }
        return myGroups;
    }

    /*保存讨论组*/
    public void saveGroup(String gid, int isSave) {
        MyGroup myGroup = null;
        try {
            myGroup = db.selector(MyGroup.class).where("gid", "in", new String[]{gid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (myGroup != null) {
            // Exactly 1 marks the group saved; any other value, such as 0 or 2, clears the flag.
            if (isSave == 1) {
                myGroup.setIssave(true);
            } else {
                myGroup.setIssave(false);
            }
            try {
                db.update(myGroup);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /*修改群组名称*/
    public void updateGroupName(String name, String gid) {
        // Parameter order is name first, then gid; a missing group is left untouched.
        MyGroup myGroup = null;
        try {
            myGroup = db.selector(MyGroup.class).where("gid", "in", new String[]{gid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (myGroup != null) {
            myGroup.setName(name);
            try {
                db.update(myGroup);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void setGameEatStatus(String uid,int status){

        GameRecord gameRecord;

        try {
            gameRecord = db.selector(GameRecord.class).where("uid", "=", uid).findFirst();
            // The uid is parsed as a long only when a new record is made; a non-numeric uid throws
            // NumberFormatException, which the DbException catch does not handle.
            if(gameRecord==null){
                // A new record gets the given status in the second constructor argument and 1 in
                // the third, the mirror of setGameIMStatus.
                db.save(new GameRecord(Long.valueOf(uid).longValue(),status,1));
            } else {
                gameRecord.setEatStatus(status);
                // Only the eat_status column is written, so the other fields of the record keep
                // their stored values.
                db.update(gameRecord, "eat_status");
            }
        } catch (DbException e){
            e.printStackTrace();
        }
    }

    //设置与UID关联的msgUUID
    public void setGameMsgUuid(String uid,String UUID){
        GameRecord gameRecord;
        try {
            gameRecord = db.selector(GameRecord.class).where("uid", "=", uid).findFirst();
            // An existing record gets only its uuid column written; otherwise a record is created
            // with 1 and 2 for the two status arguments.
            if(gameRecord!=null){
                gameRecord.setUuid(UUID);
                db.update(gameRecord, "uuid");
            } else {
                db.save(new GameRecord(Long.valueOf(uid).longValue(), 1, 2, UUID));
            }
        } catch (DbException e){
            e.printStackTrace();
        }
    }

    public void setGameIMStatus(String uid,int status){
        GameRecord gameRecord;
        try {
            gameRecord = db.selector(GameRecord.class).where("uid", "=", uid).findFirst();
            if(gameRecord==null){
                // A new record gets 1 in the second constructor argument and the given status in
                // the third.
                db.save(new GameRecord(Long.valueOf(uid).longValue(),1,status));
            } else {
                gameRecord.setImStatus(status);
                // Only the im_status column is written.
                db.update(gameRecord,  "im_status");
            }
        } catch (DbException e){
            e.printStackTrace();
        }
    }

    public GameRecord getGameRecord(String uid){
        GameRecord gameRecord;
        try {
            // Returns null both when no record exists and when the query fails.
            gameRecord = db.selector(GameRecord.class).where("uid", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return gameRecord;
    }

    public int getGameEatStatus(String uid){
        GameRecord gameRecord;
        try {
            gameRecord = db.selector(GameRecord.class).where("uid", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            // A failed query and a missing record both yield 1, the same value setGameIMStatus and
            // setGameMsgUuid give the second constructor argument of a new record.
            return 1;
        }

        if(gameRecord==null){
            return 1;
        }
        return gameRecord.getEatStatus();
    }
}
