/*
 * Sends document-list requests, turns their JSON entries into typed DocItems, caches the shared
 * root list and opens the list screen. A request goes out through ProtocolUpLayer with a Handler
 * wrapping ListResponseCallback, which calls parseItems and posts the result to the caller;
 * requestSharedRoot inserts CacheSaveCallback so a successful root list is also written to disk,
 * which loadListFromCache reads back. The static folderDepth decides how openZenvoVia shows the
 * screen.
 */
package app.zenvovia;

import android.os.Bundle;
import android.os.Handler;

import app.common.CacheFiles;
import app.common.CachePaths;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.Logger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.zenvovia.ZenvoViaFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenvoViaManager {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ZenvoViaManager instance = null;
    /**
     * 0 means the root level. openZenvoVia reads it but never changes it, so callers must keep it
     * in step with navigation.
     */
    public static int folderDepth = 0;

    public static ZenvoViaManager getInstance() {
        // The unsynchronized check skips locking once created; the second check inside the lock
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ZenvoViaManager.class) {
                if (instance == null)
                    instance = new ZenvoViaManager();
            }
        }
        return instance;
    }

    /**
     * The Handler built here attaches to the calling thread's Looper, so this must run on a thread
     * that has one, and the response callback runs there.
     */
    private void requestDocList(String folderUuid, final ActionCode actionCode, final Handler handler) {
        JSONObject request = new JSONObject();
        request.put("folder_id", folderUuid);
        ProtocolUpLayer.getInstance().sendRequest(actionCode, request, new Handler(
                new ListResponseCallback(this, actionCode, handler)
        ));
    }

    public void requestPrivateList(String folderUuid, Handler handler) {
        requestDocList(folderUuid, ActionCode.ACT_DOC_LIST_PRI_REQ, handler);
    }

    public void requestCompanyList(String folderUuid, Handler handler) {
        requestDocList(folderUuid, ActionCode.ACT_DOC_LIST_COMP_REQ, handler);
    }

    public void requestShareList(String folderUuid, Handler handler) {
        requestDocList(folderUuid, ActionCode.ACT_DOC_LIST_SHARE_REQ, handler);
    }

    /**
     * @param handler 参数what为错误码
     */
    public void requestSharedRoot(Handler handler) {
        // An empty folder id asks for the shared root. The chain is ListResponseCallback, then
        // CacheSaveCallback, then the caller's handler, so the cache is written before the caller
        // hears of success.
        requestShareList("", new Handler(new CacheSaveCallback(this, handler)));
    }

    private DocItem parseItem(ActionCode actionCode, JSONObject obj) {
        // Null or empty entries yield null, which parseItems drops.
        if (obj == null || obj.isEmpty())
            return null;

        DocItem item = DocItemFactory.createItem(actionCode);

        item.setUuid(obj.getString("uuid"));
        item.setCreateDate(new Date(obj.getLongValue("create_date")));
        item.setLastUpdateDate(new Date(obj.getLongValue("last_up_date")));

        Person creator = null;
        JSONObject relObj = obj.getJSONObject("rel");
        if(relObj != null && !relObj.isEmpty())
        {
            JSONArray arry = relObj.getJSONArray("creator");
            if(arry != null && arry.size() > 0)
                creator = ContactManager.getInstance().getOrCreatePerson(arry.getJSONObject(0).getString("uuid"));
        }
        if(creator != null)
            item.setCreator(creator);
        else
            item.setCreator(new Person());

        // Only the value 1 marks a folder; 0, any other number or a missing key means a file.
        item.setFolder(obj.getIntValue("is_folder") == 1);
        if(!item.getFolder())
        {
            item.setEncrypted(obj.getIntValue("Encrypted"));
            item.setExpand(obj.getString("expand"));
            item.setFileSize(obj.getLongValue("size"));
            item.setUrl(obj.getString("url"));
            item.setCheckNum(obj.getString("check_num"));
        }
        item.setDelete(obj.getIntValue("delete") == 1);
        item.setName(obj.getString("name"));
        item.setSummary(obj.getString("summary"));

        // The access level comes from local settings keyed by the current user's uuid and this
        // item's uuid, so the uuid must already be set above.
        item.setAccessLevel(DatabaseManager.getInstance().getSettings().getRecordState(
                ContactManager.getInstance().getCurrentUser().getUuid(),
                2,
                item.getUuid()));   //读取权限

        // Private and company entries get all four bits. For shared entries each known word in
        // ability sets one bit and unknown words are ignored; for example ["download", "delete"]
        // gives 2 | 8 = 10, and a missing array leaves 0.
        int ability = 0;
        if (actionCode == ActionCode.ACT_DOC_LIST_PRI_REQ
                || actionCode==ActionCode.ACT_DOC_LIST_COMP_REQ)
            ability = 0x0f;
        else {
            JSONArray abilityObjArray = obj.getJSONArray("ability");//权限控制
            if (abilityObjArray != null) {
                for (int i=0; i<abilityObjArray.size(); i++) {
                    String value = abilityObjArray.getString(i);
                    if ("upload".equals(value))
                        ability |=  1;
                    else if ("download".equals(value))
                        ability |=  2;
                    else if ("modify".equals(value))
                        ability |= 4;
                    else if ("delete".equals(value))
                        ability |= 8;
                }
            }
        }
        item.setAbility(ability);
        return item;
    }

    ArrayList parseItems(ActionCode actionCode, JSONArray jsonArray) {
        ArrayList result = new ArrayList();
        // A null array yields an empty list rather than null, so callers can always iterate the
        // result.
        if (jsonArray != null) {
            for (int i=0; i<jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                DocItem item = parseItem(actionCode, obj);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Flattens parsed items into CachedDocItems and overwrites the cache file. Every entry is
     * stamped with the share-list code, matching requestSharedRoot, whose chain calls this through
     * CacheSaveCallback. Any exception, such as a cast failure on a non-DocItem element, is logged
     * at debug level and swallowed.
     */
    void saveListToCache(List list) {
    	try {
            String cacheFileName = CachePaths.getCacheDir() + "doccentrlist.dat";
        	ArrayList caches = new ArrayList();
    		for(Object itemObj : list) {
    			DocItem item = (DocItem)itemObj;
    			CachedDocItem cacheItem = new CachedDocItem();
    			cacheItem.setAbility(item.getAbility());
    			cacheItem.setCheckNum(item.getCheckNum());
    			// Dates and creator are dereferenced without checks; items from parseItem always
    			// have them set.
    			cacheItem.setCreateDate(item.getCreateDate().getTime());
    			cacheItem.setCreatorUuid(item.getCreator().getUuid());
    			cacheItem.setDelete(item.getDelete());
    			cacheItem.setEncrypted(item.getEncrypted());
    			cacheItem.setExpand(item.getExpand());
    			cacheItem.setName(item.getName());
    			cacheItem.setFileSize(item.getFileSize());
    			cacheItem.setFolder(item.getFolder());
    			cacheItem.setLastUpdateDate(item.getLastUpdateDate().getTime());
    			cacheItem.setSummary(item.getSummary());
    			cacheItem.setUrl(item.getUrl());
    			cacheItem.setUuid(item.getUuid());
    			cacheItem.setRequestType(ActionCode.ACT_DOC_LIST_SHARE_REQ.intValue());
    			caches.add(cacheItem);
    		}
            CacheFiles.saveList(cacheFileName, caches);
    	} catch (Exception e) {
    		Logger.getInstance().debug(e.getMessage());
    	}
    }

    /**
     * Rebuilds DocItems from the cache file, choosing each subclass from the stored request code.
     * On any exception the error is logged and the items converted so far are returned, so the
     * result may be partial or empty but is never null.
     */
    public ArrayList loadListFromCache() {
        ArrayList result = new ArrayList();
		try {
	    	String cacheFileName = CachePaths.getCacheDir() + "doccentrlist.dat";
	    	List items = CacheFiles.loadList(cacheFileName);
			for(int i=0;i<items.size();i++) {
				CachedDocItem cacheItem = (CachedDocItem)items.get(i);
				DocItem item = DocItemFactory.createItem(ActionCode.fromCode(cacheItem.getRequestType()));
				item.setAbility(cacheItem.getAbility());
				item.setCheckNum(cacheItem.getCheckNum());
				item.setCreateDate(new Date(cacheItem.getCreateDate()));
				// The creator is looked up again by uuid, so the Person comes from ContactManager
				// rather than from the file.
				item.setCreator(ContactManager.getInstance().getOrCreatePerson(cacheItem.getCreatorUuid()));
				item.setDelete(cacheItem.getDelete());
				item.setEncrypted(cacheItem.getEncrypted());
				item.setExpand(cacheItem.getExpand());
				item.setName(cacheItem.getName());
				item.setFileSize(cacheItem.getFileSize());
				item.setFolder(cacheItem.getFolder());
				item.setLastUpdateDate(new Date(cacheItem.getLastUpdateDate()));
				item.setSummary(cacheItem.getSummary());
				item.setUrl(cacheItem.getUrl());
				item.setUuid(cacheItem.getUuid());
				result.add(item);
			}
		} catch (Exception e) {
			Logger.getInstance().error("getShareListRootFromCache error:" + e.getMessage());
		}
        return result;
    }

    /**
     * At depth 0 the screen starts as a top-level fragment marked as root; deeper levels go into a
     * container instead. The tag includes the depth, so depth 2 gives DOCK_CENTER2 and each level
     * gets its own tag.
     */
    public void openZenvoVia(BaseActivity activity, String uuid, String folderName, DocFileType type) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putBoolean("root", ZenvoViaManager.folderDepth == 0);
        args.putInt("file_type", type.getInt());
        args.putString("folder_name", folderName);
        if (ZenvoViaManager.folderDepth == 0)
            activity.startFragment(ZenvoViaFragment.class, "DOCK_CENTER" + ZenvoViaManager.folderDepth, true, args);
        else
            activity.startFragmentInContainer(ZenvoViaFragment.class, "DOCK_CENTER" + ZenvoViaManager.folderDepth, true, args, 0);
    }
}
