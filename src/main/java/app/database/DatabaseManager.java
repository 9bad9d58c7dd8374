/*
 * Hands out the app's database objects from one shared point and tracks which ones were requested,
 * so close() can shut just those. Each getter sets its flag and returns the singleton for a fixed
 * file name under CachePaths; the user database alone sits under the data database directory.
 * DownloadDatabase is created lazily and close() does not touch it.
 */
package app.database;

import app.common.CachePaths;
import app.download.DownloadDatabase;

public class DatabaseManager
{
    private volatile static DatabaseManager instance = null;
    /**
     * Each flag is set by its getter and cleared only by close().
     */
    private boolean orgOpened = false;
    private boolean chatRecordOpened = false;
    private boolean contactRecentOpened = false;
    private boolean userOpened = false;
    private boolean signSettingOpened = false;
    private DownloadDatabase settings;

    public static DatabaseManager getInstance()
    {
        if (null == instance)
        {
            synchronized (DatabaseManager.class)
            {
                if (null == instance)
                {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    // Closes only the databases that were opened through this manager
    public void close()
    {
        if (orgOpened)
        {
            // Calling the getter here sets the flag again, which is why it is cleared on the next
            // line.
            getOrgDb().close();
            orgOpened = false;
        }

        if (chatRecordOpened)
        {
            getChatRecordDb().close();
            chatRecordOpened = false;
        }

        if (contactRecentOpened)
        {
            getContactRecentDb().close();
            contactRecentOpened = false;
        }

        if (userOpened)
        {
            getUserDb().close();
            userOpened = false;
        }

        if (signSettingOpened)
        {
            getSignSettingDb().close();
            signSettingOpened = false;
        }
    }

    public OrgDao getOrgDb()
    {
        orgOpened = true;
        return OrgDao.getInstance(CachePaths.getDbDir() + "org.db");
    }

    public ChatRecordDb getChatRecordDb()
    {
        chatRecordOpened = true;
        return ChatRecordDb.getInstance(CachePaths.getDbDir() + "chat_record.db");
    }

    public ContactRecentDb getContactRecentDb()
    {
        contactRecentOpened = true;
        return ContactRecentDb.getInstance(CachePaths.getDbDir() + "contact_recent.db");
    }

    public UserDao getUserDb()
    {
        userOpened = true;
        return UserDao.getInstance(CachePaths.getDataDbDir() + "user.db");
    }

    public ProfileDao getSignSettingDb()
    {
        signSettingOpened = true;
        return ProfileDao.getInstance(CachePaths.getDbDir() + "sign_setting.db");
    }

    /**
     * Created on the first call and then reused; close() does not reset it.
     */
    public DownloadDatabase getSettings()
    {
        if (settings == null)
        {
            settings = new DownloadDatabase();
        }

        return settings;
    }

    /**
     * Alias of getSettings, returning the same object.
     */
    public DownloadDatabase getDownloadDao()
    {
        return getSettings();
    }
}
