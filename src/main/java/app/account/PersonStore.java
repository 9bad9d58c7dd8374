/*
 * Keeps a per-user chatinput flag in one XML file at the personal settings path. The file holds a
 * persons element containing one person element per user, with an id attribute and chatinput text
 * of true or false. loadPerson scans for a single user, and loadPersons reads every entry.
 * savePerson reads all entries, sets the given user's flag and rewrites the whole file. Uuids are
 * compared without regard to case, and read or parse errors are logged rather than thrown.
 */
package app.account;

import app.common.CachePaths;
import app.util.FileUtils;
import app.util.Logger;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PersonStore {
	
	/**
	 * Writes the literal text true or false, which Boolean.valueOf in the readers turns back into
	 * the flag.
	 */
	private void writePerson(XmlSerializer serializer,String uuid,boolean chatInput) throws IOException {
		serializer.startTag(null, "person");
		serializer.attribute(null, "id", uuid);
    
		{
			serializer.startTag(null, "chatinput");
			serializer.text(chatInput==true?"true":"false");
			serializer.endTag(null, "chatinput");
		} 
		serializer.endTag(null, "person");
	}
    
    /**
     * Returns an entry with chatinput false when the file is missing, the uuid is empty, no person
     * matches or parsing fails. The id is read as the first attribute of person, and any text
     * other than true, in any case, reads as false.
     */
    public PersonEntry loadPerson(String uuid){
    	boolean completed =false;
    	PersonEntry item = new PersonEntry(this,uuid,false);
    	
    	String filePath = CachePaths.getPersonalSettingFile();
    	File file = new File(filePath);
    	if (!file.exists()) {
			return item;
		}
    	
    	if (TextUtils.isEmpty(uuid)) {
			return item;
		}
    	
    	try{	    	
	    	FileInputStream inputStream = new FileInputStream(file);
	    	try{
	    	
	    	XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "UTF-8");
			boolean loadItem = false;
			int event = parser.getEventType();
			// completed stops the scan at the end tag of the matching person, so later entries are
			// never parsed.
			while((event!=XmlPullParser.END_DOCUMENT)&&(!completed)) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (("person".equalsIgnoreCase(name))&&uuid.equalsIgnoreCase(parser.getAttributeValue(0))) {
						loadItem = true;
					}		
					if ((loadItem)&&("chatinput".equalsIgnoreCase(name))) {
						item.setChatInput(Boolean.valueOf(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (("person".equalsIgnoreCase(name))&&loadItem) {
						completed = true;
					}						
					break;
				default:
					break;
				}//switch
				event = parser.next();
			}//while	
			}finally{
				inputStream.close();
			}
		}catch(Exception e){
			Logger.getInstance().info(e);
		}    	
          return item;
    	}   

    /**
     * An empty uuid writes nothing. Existing entries keep their order with the given user's value
     * replaced, and a user not yet in the file is appended at the end. For a new file the list
     * starts with just this entry.
     */
    public void savePerson(String uuid,boolean bChatInput){
    	String filePath = CachePaths.getPersonalSettingFile();
        FileOutputStream fos = null;
        
        File file = new File(filePath);
        if (TextUtils.isEmpty(uuid)){
        	return;
        }      
        
        ArrayList persons = new ArrayList();
        if (file.exists()) {
        	persons = loadPersons();
		}else{
			// A null from ensureFile ends the save with nothing written.
			file = FileUtils.ensureFile(file);
			if (file==null){
				return;
			}
			
			PersonEntry item = new PersonEntry(this,uuid,bChatInput);
			persons.add(item);
		}
        
        //保存数据
        try{
            fos = new FileOutputStream(file);          
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag(null, "persons");
			boolean found = false;
			
			Iterator it = persons.iterator();
			while(it.hasNext()){
				PersonEntry item = (PersonEntry)it.next();
				if (uuid.equalsIgnoreCase(item.getUuid())) {
					writePerson(serializer, uuid, bChatInput);
					found = true;
				}else{
					writePerson(serializer, item.getUuid(), item.isChatInput());
				}
			}
			
			if (found==false) {
				writePerson(serializer, uuid, bChatInput);
			}
			
			serializer.endTag(null, "persons");
			serializer.endDocument();
			 serializer.flush();
        }catch(Exception e){	        	
        	Logger.getInstance().logException(e);
        }finally{
            if(fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                	Logger.getInstance().logException(e);
                }
            }
        }
    }
    
    /**
     * Each person start tag opens an entry defaulting to false, chatinput sets its flag, and the
     * person end tag adds it to the list. A missing file gives an empty list, and a parse error
     * returns the entries read before it.
     */
    public ArrayList loadPersons(){
    	ArrayList fileList = new ArrayList();
    	
    	String filePath = CachePaths.getPersonalSettingFile();
    	File file = new File(filePath);
    	if (!file.exists()) {
			return fileList;
		}
    	
     try{
    	 FileInputStream  fis = new FileInputStream(file);
    	 try{
    	 XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		 parser.setInput(fis, "UTF-8");
		 int event = parser.getEventType();
		 PersonEntry item= null;
		 
		 while (XmlPullParser.END_DOCUMENT!=event) {		
			String name = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("person".equalsIgnoreCase(name)) {
					item = new PersonEntry(this,parser.getAttributeValue(0),false);
				}
				if ((item!=null)&&("chatinput".equalsIgnoreCase(name))) {
					item.setChatInput(Boolean.valueOf(parser.nextText()));
				}
			  break;				
			case XmlPullParser.END_TAG:
				if ("person".equalsIgnoreCase(name)) {
					fileList.add(item);
					item = null;
				} 
				break;	
			default:
				break;
			}//switch
			event = parser.next();
		}
		 }finally{
		 fis.close();
		 }
 	}catch(Exception e){	        		
 		Logger.getInstance().logException(e);
 	}
    
    return fileList;
 } 
}
