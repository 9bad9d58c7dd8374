/*
 * Serves as the single entry point to the organization database. An OrgOperation value picks which
 * per-table DAO from app.dao2 handles a call, and every DAO gets the shared DbHelper this object
 * owns. The helper is built with schema version 5 and an OrgDaoCallback whose hooks call back into
 * createTables, which is why createTables and the helper field are package-visible. The dispatch
 * methods group by shape: query and load read, saveAll, save and saveAllWithKey write, updateAll
 * and update delete, and count updates. The alias methods at the end only forward to these, and
 * close ends the shared instance so getInstance can build a new one.
 */
package app.database;

import app.util.OrgOperation;
import app.util.Logger;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.db.DbHelper;
import app.db.SchemaDefinitions;
import app.dao2.AppDao;
import app.dao2.CompanyDao;
import app.dao2.DeptDao;
import app.dao2.DeptMemDao;
import app.dao2.DeptOpenDao;
import app.dao2.GroupDetailDao;
import app.dao2.GroupMemberDao;
import app.dao2.GroupSettingDao;
import app.dao2.ListGroupVersionDao;
import app.dao2.OrgCompUserDao;
import app.dao2.OrgMd5Dao;
import app.dao2.PersonDao;
import app.dao2.PersonRelationDao;

public class OrgDao {
    /**
     * Shared instance, made lazily by getInstance and cleared by close. It is volatile so that the
     * null check outside the lock sees a fully built object.
     */
    static private volatile OrgDao instance = null;
    /**
     * Package-visible so OrgDaoCallback can drop tables through it. It is handed to every DAO call
     * below.
     */
    DbHelper helper;

    /**
     * Passes schema version 5 and a callback bound to this object. OrgDaoCallback.onUpgrade
     * rebuilds all tables whenever the new version it receives is higher than the old one.
     */
    public OrgDao(String dbPath) {
        this.helper = new DbHelper(dbPath, 5, new OrgDaoCallback(this));
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check stops two threads from each creating one. Only the call that builds the
     * instance uses dbPath. Later calls get the existing object whatever path they pass, until
     * close clears it.
     */
    static public OrgDao getInstance(String dbPath) {
        if (instance == null) {
            synchronized (OrgDao.class) {
                if (instance == null) {
                    instance = new OrgDao(dbPath);
                }
            }
        }
        return instance;
    }

    /**
     * Runs one CREATE statement per table, 13 in all, in the order listed. OrgDaoCallback calls it
     * on create, and again on upgrade after dropping all tables.
     */
    final void createTables(SQLiteDatabase db) {
        SchemaDefinitions sc = new SchemaDefinitions();
        helper.execSql(db, sc.createCompanyTable());
        helper.execSql(db, sc.createDeptMemberTable());
        helper.execSql(db, sc.createDeptTable());
        helper.execSql(db, sc.createGroupDetailTable());
        helper.execSql(db, sc.createGroupMemberTable());
        helper.execSql(db, sc.createPersonRelTable());
        helper.execSql(db, sc.createPersonTable());
        helper.execSql(db, sc.createDeptOpenTable());
        helper.execSql(db, sc.createListGroupVersionTable());
        helper.execSql(db, sc.createOrgMd5Table());
        helper.execSql(db, sc.createGroupSettingTable());
        helper.execSql(db, sc.createOrgCompUserRelTable());
        helper.execSql(db, sc.createAppTable());
    }

    /**
     * Removes a group in two steps that share one argument. It deletes the detail row whose UUID
     * equals subObj's group_id, then the member rows whose GROUP_UUID equals the same value. It is
     * reached only from update with OrgOperaGroup.
     */
    private boolean deleteGroup(JSONObject subObj) {
        String delDetailSql = String.format("DELETE FROM %s WHERE %s=?", "TBL_GROUP_DETAIL", "UUID");
        String delMemSql = String.format("DELETE FROM %s WHERE %s=?", "TBL_GROUP_MEM", "GROUP_UUID");
        // Both DELETE statements bind this same single value, so one array serves both.
        Object[] whereDetail = new Object[]{subObj.get(new String("group_id"))};

        SQLiteDatabase db = helper.getReadableDatabase();
        // setTransactionSuccessful is reached only if both deletes finish without throwing.
        // endTransaction in finally runs in every case.
        db.beginTransaction();
        boolean res = true;
        try {
            helper.execSqlWithArgs(delDetailSql, whereDetail);
            helper.execSqlWithArgs(delMemSql, whereDetail);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().error("Delete Group Error !!! ——————————" + e.getMessage());
            res = false;
        } finally {
            db.endTransaction();
        }

        return res;
    }

    /**
     * Returns every row of the table the operation names, as the list the chosen DAO builds. An
     * operation without a case here, such as OrgOperaOrgMd5, gets the empty list created first.
     */
    public List query(OrgOperation op) {
        List resList = new ArrayList();
        switch (op) {
            case OrgOperaComp:
                resList = new CompanyDao().queryAll(helper);
                break;
            case OrgOperaDept:
                resList = new DeptDao().findAll(helper);
                break;
            case OrgOperaDeptOpenOrNot:
                resList = new DeptOpenDao().findAll(helper);
                break;
            case OrgOperaDeptMem:
                resList = new DeptMemDao().findAll(helper);
                break;
            case OrgOperaGroupDetail:
                resList = new GroupDetailDao().queryAllGroupDetails(helper);
                break;
           case OrgOperaGroupMember:
                resList = new GroupMemberDao().queryAllGroupMembers(helper);
                break;
            case OrgOperaPerson:
                resList = new PersonDao().queryAllPersons(helper);
                break;
            case OrgOperaPersonRel:
                resList = new PersonRelationDao().queryAllRelations(helper);
                break;
            case OrgOperaApp:
                resList = new AppDao().queryAll(helper);
                break;
            default:
                break;
        }
        return resList;
    }

    /**
     * Bulk write. A null or empty array returns true at once with no DAO call. A non-empty array
     * with an operation that has no case returns false.
     */
    public boolean saveAll(OrgOperation op, JSONArray arrValues) {

        boolean res = false;

        if (arrValues != null && !arrValues.isEmpty()) {

            switch (op) {
                case OrgOperaComp:
                    res = new CompanyDao().saveAll(helper, arrValues);
                    break;
                case OrgOperaDept:
                    res = new DeptDao().saveAll(helper, arrValues);
                    break;
                case OrgOperaDeptOpenOrNot:
                    res = new DeptOpenDao().saveAll(helper, arrValues);
                    break;
                case OrgOperaDeptMem:
                    res = new DeptMemDao().saveAll(helper, arrValues);
                    // The array is logged after the DAO call, so it is logged even when the save
                    // reports false.
                    Logger.getInstance().info(arrValues);
                    break;
                case OrgOperaGroupDetail:
                    res = new GroupDetailDao().saveGroupDetails(helper, arrValues);
                    break;
                case OrgOperaGroupMember:
                    res = new GroupMemberDao().saveGroupMembers(helper, arrValues);
                    break;
                case OrgOperaPerson:
                    res = new PersonDao().insertPersons(helper, arrValues);
                    break;
                case OrgOperaPersonRel:
                    res = new PersonRelationDao().saveRelations(helper, arrValues);
                    break;
                case OrgOperaApp:
                    res = new AppDao().saveAll(helper, arrValues);
                    break;
                default:
                    break;
            }
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Replace-style bulk write for five operations, with key passed through to the DAO. Unlike
     * saveAll there is no null or empty check, so arrValues reaches the DAO as given. Any other
     * operation logs an error and returns false.
     */
    public boolean saveAllWithKey(OrgOperation op, JSONArray arrValues, String key) {
        boolean res = false;
        switch (op) {
            case OrgOperaDept:
                res = new DeptDao().replaceAll(helper, arrValues, key);
                break;
            case OrgOperaDeptMem:
                // Here the array is logged before the replace, the reverse of the order in
                // saveAll.
                Logger.getInstance().info(arrValues);
                res = new DeptMemDao().replaceAll(helper, arrValues, key);
                break;
            case OrgOperaPerson:
                res = new PersonDao().replaceAllPersons(helper, arrValues, key);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().replaceAllRelations(helper, arrValues, key);
                break;
            case OrgOperaCompUserRel:
                res = new OrgCompUserDao().replaceAll(helper, arrValues, key);
                break;
            default:
                Logger.getInstance().error("Error ,no  DaoEnumOrg !!!!   ");
                break;
        }

        return res;
    }

    /**
     * Single-row write. Dept, DeptOpenOrNot and DeptMem go to replaceRow methods, and the rest
     * call save or insert methods of their DAO. Unlisted operations return false. saveRecord and
     * insert forward here.
     */
    public boolean save(OrgOperation op, JSONObject subObj) {
        boolean res = false;

        switch (op) {
            case OrgOperaComp:
                res = new CompanyDao().save(helper, subObj);
                break;
            case OrgOperaDept:
                res = new DeptDao().replaceRow(helper, subObj);
                break;
            case OrgOperaDeptOpenOrNot:
                res = new DeptOpenDao().replaceRow(helper, subObj);
                break;
            case OrgOperaDeptMem:
                res = new DeptMemDao().replaceRow(helper, subObj);
                break;
            case OrgOperaGroupDetail:
                res = new GroupDetailDao().saveGroupDetail(helper, subObj);
                break;
            case OrgOperaGroupMember:
                res = new GroupMemberDao().saveGroupMember(helper, subObj);
                break;
            case OrgOperaPerson:
                res = new PersonDao().insertPersonSingle(helper, subObj);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().saveRelation(helper, subObj);
                break;
            case OrgOperaApp:
                res = new AppDao().save(helper, subObj);
                break;
            case OrgOperaOrgMd5:
                res = new OrgMd5Dao().saveOrgMd5Map(helper, subObj);
                break;
            case OrgOperaGroupSetting:
                res = new GroupSettingDao().saveGroupSetting(helper, subObj);
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Despite its name, every branch calls a delete method of the chosen DAO. Depending on the
     * operation, it deletes by the array's uuids, dept uuids, groups, leaders or pairs.
     * deleteRecords and deleteBatch forward here, and unlisted operations return false.
     */
    public boolean updateAll(OrgOperation op, JSONArray arrValues) {
        boolean res = false;

        switch (op) {
            case OrgOperaComp:
                res = new CompanyDao().deleteByUuids(helper, arrValues);
                break;
            case OrgOperaDept:
                res = new DeptDao().deleteByUuids(helper, arrValues);
                break;
            case OrgOperaDeptOpenOrNot:
                res = new DeptOpenDao().deleteByDeptUuids(helper, arrValues);
                break;
            case OrgOperaDeptMem:
                res = new DeptMemDao().deleteByDeptUuids(helper, arrValues);
                break;
            case OrgOperaGroupDetail:
                res = new GroupDetailDao().deleteGroupDetailsByUuids(helper, arrValues);
                break;
            case OrgOperaGroupMember:
                res = new GroupMemberDao().deleteGroupMembersByGroup(helper, arrValues);
                break;
            case OrgOperaPerson:
                res = new PersonDao().deletePersons(helper, arrValues);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().deleteRelationsByLeaders(helper, arrValues);
                break;
            case OrgOperaApp:
                res = new AppDao().deleteByUuids(helper, arrValues);
                break;
            // Uses the same DAO as OrgOperaGroupMember but deletes by pairs instead of by group.
            case OrgOperaGroupMemberWithUserId:
                res = new GroupMemberDao().deleteGroupMembersByPairs(helper, arrValues);
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Single-row delete, the counterpart of updateAll: each case removes what subObj identifies.
     * deleteRecord forwards here, and unlisted operations return false.
     */
    public boolean update(OrgOperation op, JSONObject subObj) {
        boolean res = false;

        switch (op) {
            case OrgOperaComp:
                res = new CompanyDao().deleteByUuid(helper, subObj);
                break;
            case OrgOperaDept:
                res = new DeptDao().deleteRow(helper, subObj);
                break;
            case OrgOperaDeptOpenOrNot:
                res = new DeptOpenDao().deleteRow(helper, subObj);
                break;
            case OrgOperaDeptMem:
                res = new DeptMemDao().deleteRow(helper, subObj);
                break;
            case OrgOperaGroupDetail:
                res = new GroupDetailDao().deleteGroupDetail(helper, subObj);
                break;
            case OrgOperaGroupMember:
                res = new GroupMemberDao().deleteGroupMember(helper, subObj);
                break;
            case OrgOperaPerson:
                res = new PersonDao().deletePerson(helper, subObj);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().deleteRelationByLeader(helper, subObj);
                break;
            case OrgOperaApp:
                res = new AppDao().deleteByUuid(helper, subObj);
                break;
            // Whole-group removal is done locally by deleteGroup, which covers both the detail and
            // the member tables.
            case OrgOperaGroup:
                res = deleteGroup(subObj);
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Runs an update, not a count: each case calls an update method of the DAO and returns the int
     * it gives. -1 means the operation had no case. updateRecord forwards here.
     */
    public int count(OrgOperation op, JSONObject subObj) {
        int res = -1;

        switch (op) {
            case OrgOperaComp:
                res = new CompanyDao().update(helper, subObj);
                break;
            case OrgOperaDept:
                res = new DeptDao().updateRow(helper, subObj);
                break;
            case OrgOperaDeptOpenOrNot:
                res = new DeptOpenDao().updateRow(helper, subObj);
                break;
            case OrgOperaDeptMem:
                res = new DeptMemDao().updateRow(helper, subObj);
                break;
            case OrgOperaGroupDetail:
                res = new GroupDetailDao().updateGroupDetail(helper, subObj);
                break;
            case OrgOperaGroupMember:
                res = new GroupMemberDao().updateMemberRole(helper, subObj);
                break;
            case OrgOperaPerson:
                res = new PersonDao().updatePerson(helper, subObj);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().updateRelation(helper, subObj);
                break;
            case OrgOperaApp:
                res = new AppDao().update(helper, subObj);
                break;
            case OrgOperaCompNameWithId:
                res = new CompanyDao().updateFullName(helper, subObj);
                break;
            // Goes to the same updatePerson call as OrgOperaPerson, so the two operations behave
            // the same.
            case OrgOperaPersonUpdateMultiKeys:
                res = new PersonDao().updatePerson(helper, subObj);
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Closes the helper and clears the shared instance, so the next getInstance builds a new
     * OrgDao, possibly with another path. Any reference obtained earlier still points at the
     * closed helper.
     */
    public void close() {
        helper.close();
        instance = null;
    }

    /**
     * Single-result read keyed by conditions. An operation with no case returns the empty
     * JSONObject made first. query with conditions, queryRecord and execute all forward here.
     */
    public JSONObject load(OrgOperation op, JSONObject conditions) {
        JSONObject res = new JSONObject();
        switch (op) {
            case OrgOperaComp:
                res = new CompanyDao().findByUuid(helper, conditions);
                break;
            case OrgOperaDept:
                res = new DeptDao().findRow(helper, conditions);
                break;
            case OrgOperaDeptOpenOrNot:
                res = new DeptOpenDao().findRow(helper, conditions);
                break;
            case OrgOperaDeptMem:
                res = new DeptMemDao().findByDeptUuid(helper, conditions);
                break;
            case OrgOperaGroupDetail:
                res = new GroupDetailDao().queryGroupDetail(helper, conditions);
                break;
            case OrgOperaGroupMember:
                res = new GroupMemberDao().queryGroupMembers(helper, conditions);
                break;
            case OrgOperaPerson:
                res = new PersonDao().queryPersonById(helper, conditions);
                break;
            case OrgOperaPersonRel:
                res = new PersonRelationDao().queryRelationByLeader(helper, conditions);
                break;
            case OrgOperaApp:
                res = new AppDao().findByUuid(helper, conditions);
                break;
            case OrgOperaOrgMd5:
                // Reads the MD5 map without using conditions.
                res = new OrgMd5Dao().queryOrgMd5(helper);
                break;
            case OrgOperaGroupSetting:
                res = new GroupSettingDao().queryGroupSetting(helper, conditions);
                break;
            case OrgOperaDeptMemWithUserId:
                res = new DeptMemDao().findByUserUuid(helper, conditions);
                break;
            case OrgOperaGetPersonDetail:
                res = new PersonDao().queryPersonDetail(helper, conditions);
                break;
            case OrgOperaIsPersonExist:
                // The value from personExists is put under the key result in the empty object, so
                // callers read that key rather than a row.
                res.put("result", new PersonDao().personExists(helper, conditions));
                break;
            case OrgOperaCompUserRel:
                res = new OrgCompUserDao().findByUuid(helper, conditions);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Only OrgOperaGroup is handled, writing the list-group version through ListGroupVersionDao.
     * Any other operation returns false. replace forwards here.
     */
    public boolean saveGroup(OrgOperation op, JSONObject subObj) {
        boolean res = false;
        switch (op) {
            case OrgOperaGroup:
                res = new ListGroupVersionDao().saveListGroupVersion(helper, subObj);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Only OrgOperaGroup is handled, reading the list-group version. Any other operation gets an
     * empty object. queryLatest forwards here.
     */
    public JSONObject loadGroup(OrgOperation op, JSONObject subObj) {
        JSONObject res = new JSONObject();
        switch (op) {
            case OrgOperaGroup:
                res = new ListGroupVersionDao().queryListGroupVersion(helper, subObj);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Sets the delete flag on group details from object through GroupDetailDao.
     * updateGroupDeleteState forwards here.
     */
    public boolean checkGroup(JSONObject object) {
        return new GroupDetailDao().updateDeleteFlag(helper, object);
    }

    // The callers' names for the operations above.

    public boolean saveRecord(OrgOperation op, JSONObject subObj) {
        return save(op, subObj);
    }

    public boolean insert(OrgOperation op, JSONObject subObj) {
        return save(op, subObj);
    }

    public boolean insertBatch(OrgOperation op, JSONArray arrValues) {
        return saveAll(op, arrValues);
    }

    public int updateRecord(OrgOperation op, JSONObject subObj) {
        return count(op, subObj);
    }

    public boolean deleteRecord(OrgOperation op, JSONObject subObj) {
        return update(op, subObj);
    }

    public boolean deleteRecords(OrgOperation op, JSONArray arrValues) {
        return updateAll(op, arrValues);
    }

    public boolean deleteBatch(OrgOperation op, JSONArray arrValues) {
        return updateAll(op, arrValues);
    }

    public List queryAll(OrgOperation op) {
        return query(op);
    }

    /**
     * This overload of query takes conditions and returns one JSONObject through load, unlike the
     * list-returning query above.
     */
    public JSONObject query(OrgOperation op, JSONObject conditions) {
        return load(op, conditions);
    }

    public JSONObject queryRecord(OrgOperation op, JSONObject conditions) {
        return load(op, conditions);
    }

    public JSONObject execute(OrgOperation op, JSONObject conditions) {
        return load(op, conditions);
    }

    public JSONObject queryLatest(OrgOperation op, JSONObject subObj) {
        return loadGroup(op, subObj);
    }

    public boolean replace(OrgOperation op, JSONObject subObj) {
        return saveGroup(op, subObj);
    }

    public boolean updateGroupDeleteState(JSONObject object) {
        return checkGroup(object);
    }
}
