/*
 * Lets the user compose a post (a title, a description, a push switch, a set of chosen users and
 * attached files) and send it. On send, handleSend works out the title. With no attachments,
 * submitPost sends the request at once. Otherwise prepareUpload fills the pendingAdjuncts queue,
 * and uploadAdjunct uploads its head through FileUploader. The attach ids for the request come
 * from the Attachment values kept in uploadedFiles, which submitPostWithUploads gathers and passes
 * to requestAddPost. The form state is written in onSaveInstanceState and read back under the same
 * keys in onViewStateRestored. Both the back key and the cancel button go through confirmExit,
 * which asks before leaving whenever hasUnsavedContent finds anything entered.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.PathConfig;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.config.protocol.RequestType;
import com.velmemex.fishbone.network.NetworkClient;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.ui.dialog.ChoiceDialog;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.HorizontalListView;
import com.velmemex.fishbone.ui.progress.LoadingDialog;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.FileUploader;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The fragment handles its own view events: button clicks, taps on adjunct list items, switch
 * changes and touches on the two edit fields.
 */
public class PostCreateFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener
{

	/**
	 * Holds the User objects chosen for the post. It is filled only by setConcernerUuids, which
	 * drops any uuid that UserManager cannot resolve to a user with a non-empty uuid.
	 */
	private List concerners ;
	/**
	 * Created lazily by prepareUpload and set back to null by dismissProgressDialog, so the next
	 * send builds a fresh dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * Both flags are reset to false by uploadNext; uploadAdjunct reads isUploading to decide
	 * whether to go on down the queue.
	 */
	boolean isSending = false;
	boolean isUploading;

	public PostCreateFragment()
	{
		super();
		concerners = new ArrayList();
	}

	/**
	 * The upload queue; index 0 is the adjunct being worked on, and prepareUpload rebuilds the
	 * queue on each send.
	 */
	ArrayList pendingAdjuncts = new ArrayList();
	/**
	 * Maps an adjunct path to its Attachment; entries kept from an earlier send let an unchanged
	 * file skip a second upload.
	 */
	Map uploadedFiles = new HashMap();

	/**
	 * Opens a choice dialog for the tapped adjunct and hands the position to its listeners so that
	 * they act on that item.
	 */
	public void onItemClick( AdapterView parent, View view, int position, long id )
	{
		ChoiceDialog choice = new ChoiceDialog( fragmentHandler, 2131296379, DialogButtonType.BUTTON_ONE );
		choice.setOnRightClickListener( new AdjunctDialogRightListener( this, choice ) );

		choice.setRight( 2131296371 );

		choice.setAdjunct( adjunctAdapter.getAdjunct( position ) );

		choice.setOnChoiceListener( new AdjunctChoiceListener(this, position, choice));

		choice.setOnItemListener( new AdjunctItemListener(this, choice, position));

		choice.show();

	}

	/**
	 * Stops at the first adjunct with a size of zero or less, shows a toast and uploads nothing.
	 * Otherwise it keeps only the earlier uploads whose path is still attached. Example: if A and
	 * B were uploaded before and B has since been removed, only A's Attachment is kept and reused.
	 * Every adjunct goes into pendingAdjuncts, including ones already uploaded, and uploadAdjunct
	 * skips those.
	 */
	private void prepareUpload( ArrayList adjuncts )
	{
		Map files = new HashMap();
		pendingAdjuncts.clear();

		boolean isEmptyFileFound = false;

		for ( int i = 0; i < adjuncts.size(); i++ )
		{
			Adjunct adjunct = (Adjunct) adjuncts.get( i );

			if ( adjunct.size <= 0 )
			{
				isEmptyFileFound = true;
				break;
			}

			String path = adjunct.path;
			pendingAdjuncts.add( adjunct );

			if ( uploadedFiles.containsKey( path ) )
			{
				files.put( path, uploadedFiles.get( path ) );
			}
		}

		if ( isEmptyFileFound )
		{
			ToastUtil.showToast( 2131296408 );
		}
		else
		{
			// Replacing the map's contents drops uploads for files that are no longer attached, so
			// their attach ids are not sent with the post.
			uploadedFiles.clear();
			uploadedFiles.putAll( files );

			if ( progressDialog == null )
				progressDialog = new ProgressDialog( getActivity(),
                        new UploadCancelListener(this));

			progressDialog.setTitle( getString( 2131296690 ) );
			progressDialog.show();
			progressDialog.setCancelable( false );

			uploadNext();
		}

	}

	void dismissProgressDialog( )
	{
		if ( progressDialog != null )
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Clears both flags, then starts the head of the queue. With an empty queue it logs, shows a
	 * tip and closes the progress dialog.
	 */
	private void uploadNext( )
	{
		isSending = false;
		isUploading = false;
		int count = pendingAdjuncts.size();

		if ( count > 0 )
		{
			uploadAdjunct( (Adjunct) pendingAdjuncts.get( 0 ) );
		}
		else
		{
			Logger.getInstance().e( "size =0" );
			ToastUtil.showTip( 2131296682 );
			dismissProgressDialog();
		}
	}

	/**
	 * Builds the summary from the resolved users. One user gives that user's name. Several give
	 * the first name followed by "等", the count and "个人"; for three users that is the first name
	 * then "等3个人". A null or empty list clears the selection and shows the empty text.
	 */
	public void setConcernerUuids( ArrayList stringArrayList )
	{
		concerners.clear();
		boolean hasConcerners = false;
		String text = "";

		if ( null != stringArrayList && stringArrayList.size() > 0 )
		{

			for ( int i = 0; i < stringArrayList.size(); i++ )
			{
				String uuid = (String) stringArrayList.get( i );
				User user = UserManager.getInstance().getUser( uuid );

				if ( user != null && !TextUtils.isEmpty( user.getUuid() ) )
				{
					concerners.add( user );
				}
			}

			if ( concerners.size() == 0 )
			{
				text = "";
				hasConcerners = false;
			}
			else
			{
				User curUser = (User) concerners.get( 0 );

				if ( concerners.size() == 1 )
				{
					text = text + curUser.getName();
					hasConcerners = true;
				}
				else if ( concerners.size() > 1 )
				{
					text = text + curUser.getName() + "等" + concerners.size() + "个人";
					hasConcerners = true;
				}
			}

		}

		updateConcernersText( hasConcerners, text );
	}

	/**
	 * Returns the uuids in selection order; used both for the request body and for saved state.
	 */
	private ArrayList getConcernerUuids( )
	{
		ArrayList uuids = new ArrayList();

		if ( this.concerners == null || this.concerners.isEmpty() )
			return uuids;

		int size = this.concerners.size();

		for ( int i = 0; i < size; i++ )
		{
			uuids.add( ( (User) this.concerners.get( i ) ).getUuid() );
		}

		return uuids;
	}

	/**
	 * The selected list holds Integer positions into the current adjunct list. The adjunct objects
	 * are collected first and then removed in one removeAll call, so every position still points
	 * at the right item while collecting. The panel is hidden if no adjuncts remain.
	 */
	protected void removeAdjuncts( ArrayList selected )
	{
		ArrayList targets = new ArrayList();
		ArrayList source = getAdjuncts();

		if ( null == selected || selected.isEmpty() )
			return;

		for ( int i = 0; i < selected.size(); i++ )
		{
			targets.add( (Adjunct) source.get( (Integer) selected.get( i ) ) );
		}

		getAdjuncts().removeAll( targets );
		adjunctAdapter.notifyDataSetChanged();

		setAdjunctPanelVisible( getAdjuncts().size() == 0 ? false : true );
	}

	/**
	 * Skips any adjunct whose path is already present. The panel is shown for any non-empty input,
	 * even when every item was already there.
	 */
	public void addAdjuncts( ArrayList adjuncts )
	{
		if ( null == adjuncts || adjuncts.isEmpty() )
			return;

		int size = adjuncts.size();

		for ( int i = 0; i < size; i++ )
		{
			Adjunct adjunct = (Adjunct) adjuncts.get( i );

			if ( !containsAdjunct( adjunct ) )
				adjunctAdapter.add( adjunct );
		}

		adjunctAdapter.notifyDataSetChanged();
		setAdjunctPanelVisible( true );
	}

	/**
	 * Unlike addAdjuncts, this makes no notifyDataSetChanged call; setAdjunctPanelVisible only
	 * refreshes the count text.
	 */
	public void addAdjunct( Adjunct adjunct )
	{
		if ( !containsAdjunct( adjunct ) )
			adjunctAdapter.add( adjunct );

		setAdjunctPanelVisible( true );
	}

	/**
	 * Adjuncts count as the same when their paths are equal ignoring case, so "/a/B.jpg" and
	 * "/a/b.jpg" match.
	 */
	private boolean containsAdjunct( Adjunct adjunct )
	{
		ArrayList adjuncts = getAdjuncts();

		if ( adjuncts == null || adjuncts.isEmpty() ) return false;

		int size = adjuncts.size();
		boolean contained = false;

		for ( int i = 0; i < size; i++ )
		{
			Adjunct current = (Adjunct) adjuncts.get( i );

			if ( current.path.equalsIgnoreCase( adjunct.path ) )
			{
				contained = true;
				break;
			}
		}

		return contained;
	}

	/**
	 * Always returns true, so the back event is consumed; whether the screen closes is decided
	 * inside confirmExit.
	 */
	@Override
	protected boolean onBackKeyPressed()
	{
		return confirmExit();
	}

	/**
	 * The icon and text colour show whether anyone is chosen. The text falls back to a resource
	 * string when nobody is chosen or the summary is empty.
	 */
	private void updateConcernersText( boolean havingConcerner, String summary )
	{
		concernersIcon.setImageResource( havingConcerner ? R.drawable.button_person_icon
				: R.drawable.button_person_icon_uncheck );

		Resources resources = fragmentHandler.getResources();
		concernersText.setTextColor( resources.getColor( havingConcerner ? R.color.common_yellow
				: R.color.common_grey5 ) );

		String emptyTxt = resources.getString( 2131296545 );
		String text = "";

		if ( havingConcerner )
		{
			text = TextUtils.isEmpty( summary ) ? emptyTxt : summary;
		}
		else
		{
			text = emptyTxt;
		}

		concernersText.setText( text );
	}

	ArrayList getAdjuncts( )
	{
		return adjunctAdapter.getAdjuncts();
	}

	/**
	 * Collects the positions of adjuncts of type 11, the type onActivityResult gives to camera
	 * photos. For a list of [file, photo, photo] the result is [1, 2].
	 */
	ArrayList getImageAdjunctIndexes( )
	{
		ArrayList indexes = new ArrayList();
		ArrayList adjuncts = getAdjuncts();

		if ( adjuncts == null || adjuncts.isEmpty() ) return indexes;

		int size = adjuncts.size();

		for ( int i = 0; i < size; i++ )
		{
			Adjunct adjunct = (Adjunct) adjuncts.get( i );
			if ( adjunct.type == 11 )
			{
				indexes.add( i );
			}
		}

		return indexes;
	}

	/**
	 * Returns the paths of the same type-11 adjuncts, in list order.
	 */
	ArrayList getImageAdjunctPaths( )
	{
		ArrayList adjunctPaths = getAdjuncts();
		ArrayList imagePaths = new ArrayList();

		if ( adjunctPaths == null || adjunctPaths.size() <= 0 ) return imagePaths;

		int size = adjunctPaths.size();

		for ( int i = 0; i < size; i++ )
		{
			if ( ( (Adjunct) adjunctPaths.get( i ) ).type == 11 )
				imagePaths.add( ( (Adjunct) adjunctPaths.get( i ) ).path );
		}

		return imagePaths;

	}

	/**
	 * A description longer than 100 characters is cut to its first 97 characters plus "...". A
	 * 150-character text therefore becomes exactly 100 characters, while a text of exactly 100 is
	 * sent as it is. The name and the content go through StringUtil.encode; the summary does not.
	 * The given handler receives the reply.
	 */
	private void requestAddPost( String title, ArrayList attachments, Handler handler )
	{
		JSONObject content = new JSONObject();

		String description = getDescriptionText();
		if ( description.length() > 100 )
		{
			content.put(
					"post_summary",
					new StringBuilder( String.valueOf( description.substring( 0, 97 ) ) ).append(
							"..." ).toString() );
		}
		else
		{
			content.put( "post_summary", description );
		}

		content.put( "post_send_push", isSendPushChecked() );
		content.put( "post_concerners", getConcernerUuids() );
		content.put( "post_name", StringUtil.encode( title ) );
		content.put( "post_content", StringUtil.encode( description ) );
		content.put( "post_attachIds", attachments );
		NetworkClient.getInstance().sendRequest(RequestType.ACT_POST_ADD_REQ, content, handler);
	}

	/**
	 * The path with no attachments: the loading dialog is shown, then the request goes out with an
	 * empty attach id list.
	 */
	private void submitPost( String title )
	{
		showLoading( 2131296352 );

		Handler handler = new PostAddHandler(this);
		requestAddPost( title, new ArrayList(), handler );
	}

	private boolean isSendPushChecked( )
	{
		return sendPushSwitch.isChecked();
	}

	private String getDescriptionText( )
	{
		return descriptionEdit.getText().toString();
	}

	private String getThemeText( )
	{
		return themeEdit.getText().toString();
	}

	/**
	 * Uses the theme text when it is non-empty. Otherwise it takes the first 50 characters of the
	 * description, so an 80-character description gives characters 0 to 49, and a shorter one is
	 * used whole. Since only emptiness is checked here, a theme of spaces is returned as it is and
	 * is then rejected as blank by handleSend.
	 */
	private String getPostName( )
	{
		String title = themeEdit.getText().toString();
		if ( TextUtils.isEmpty( title ) )
		{
			String description = getDescriptionText();
			if ( !TextUtils.isEmpty( description ) )
			{
				if ( description.length() >= 50 )
				{
					title = description.substring( 0, 50 );
				}
				else
				{
					title = description;
				}
			}
			else
			{
				title = "";
			}
		}
		return title;
	}

	/**
	 * A count of zero shows empty text rather than "0".
	 */
	void updateAdjunctCount( int count )
	{
		String text = "";

		if ( count != 0 )
		{
			text = new StringBuilder( String.valueOf( count ) ).toString();
		}

		adjunctCountText.setText( text );
	}

	private void updateAdjunctToggle( boolean isVisible )
	{
		adjunctToggleIcon.setImageResource( isVisible ? R.drawable.post_adjunct_icon_full
				: R.drawable.post_adjunct_icon );

		adjunctCountText.setTextColor( this.getResources().getColor(
				isVisible ? R.color.post_adjunct_active : R.color.common_yellow ) );
	}

	/**
	 * When there is unsaved content, a two-button dialog is shown and its listeners decide what
	 * happens next. Otherwise the fragment is prepared and closed at once. The method always
	 * returns true.
	 */
	private boolean confirmExit( )
	{
		if ( hasUnsavedContent() )
		{
			ConfirmDialog dialog = new ConfirmDialog( fragmentHandler, 2131296547, DialogButtonType.BUTTON_TWO );
			dialog.setOnLeftListener( new ExitDialogLeftListener(this, dialog));
			dialog.setOnRightListener( new ExitDialogRightListener(this,dialog ));
			dialog.setMessage( 2131296546 );
			dialog.setLeft( 2131296345 );
			dialog.setRight( 2131296346 );
			dialog.show();
		}
		else
		{
			prepareToClose();
			finishFragment();
		}

		return true;
	}

	/**
	 * Any one of these counts: the push switch is on, the theme or description is not blank, an
	 * adjunct is attached or a user is chosen.
	 */
	private boolean hasUnsavedContent( )
	{
		return isSendPushChecked() || !StringUtil.isBlank( getThemeText() ) || !StringUtil.isBlank( getDescriptionText() )
				|| getAdjuncts().size() > 0 || concerners.size() > 0;
	}

	private void handleCancel( )
	{
		hideSoftInput();
		confirmExit();
	}

	/**
	 * Passes the current uuids, a multi-select flag and this fragment's tag as arguments to the
	 * user picker.
	 */
	private void openAddConcerners( )
	{
		ArrayList uuids = new ArrayList();

		for ( int i = 0; i < concerners.size(); i++ )
		{
			uuids.add( ( (User) concerners.get( i ) ).getUuid() );
		}

		Bundle args = new Bundle();
		args.putStringArrayList( "uuids", uuids );
		args.putBoolean( "isSingle", false );
		args.putInt( "fragmentUsedType", 3 );
		args.putString( "fragment_name", getTag() );
		fragmentHandler.openFragment( AddUserFragment.class, "POST_CREATE_ADD_CONCERNERS", true, args );
	}

	/**
	 * The photo gets a random UUID name with ".jpg" inside the photo directory. Its path is stored
	 * in currentPhotoPath so that onActivityResult can build the adjunct. The activity is started
	 * from the fragment found by this tag with request code 37, the code that onActivityResult
	 * checks for.
	 */
	private void openCamera( )
	{
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

		photoFileName = new StringBuilder( String.valueOf( UUID.randomUUID().toString() ) ).append(
				".jpg" ).toString();
		currentPhotoPath = new StringBuilder( String.valueOf( PathConfig.getPhotoDir() ) ).append(
				photoFileName ).toString();

		intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( currentPhotoPath ) ) );
		intent.putExtra( MediaStore.EXTRA_VIDEO_QUALITY, 1 );
		fragmentHandler.getFragmentByTag( getTag() ).startActivityForResult( intent, 37 );
	}

	private void openPictureSelect( )
	{
		Bundle args = new Bundle();
		args.putString( "fragment_name", getTag() );
		args.putInt( "FROM_WHICH", PICTURE_SUB_FRAGMENT );
		fragmentHandler.openFragment( PictureSelectSubFragment.class, "PICTURE_SELECT_SUB_FRAGMENT",
				true, args );
	}

	private void openFileList( )
	{
		Bundle args = new Bundle();
		args.putString( "fragment_name", getTag() );
		args.putInt( "FROM_WHICH", FILE_SUB_FRAGMENT );
		fragmentHandler.openFragment( FileListSubFragment.class, "FILE_LIST_SUBFRAGMENT", true, args );
	}

	/**
	 * Besides the visibility, this refreshes the toggle icon, the count colour and the count text
	 * from the adapter.
	 */
	void setAdjunctPanelVisible( boolean isVisible )
	{
		adjunctPanel.setVisibility( isVisible ? View.VISIBLE : View.GONE );
		updateAdjunctToggle( isVisible );
		updateAdjunctCount( adjunctAdapter.getCount() );
	}

	/**
	 * A blank title stops the send with a tip. The keyboard and the panel are hidden before either
	 * the upload path or the direct submit starts.
	 */
	private void handleSend( )
	{
		String title = getPostName();

		if ( StringUtil.isBlank( title ) )
		{
			ToastUtil.showTip( R.string.post_title_required );
			return;
		}

		hideSoftInput();
		setAdjunctPanelVisible( false );

		if ( getAdjuncts().size() > 0 )
		{
			prepareUpload( getAdjuncts() );
		}
		else
		{
			submitPost( title );
		}
	}

	/**
	 * The keyboard is hidden first. Opening the panel is delayed, while closing it happens at
	 * once.
	 */
	private void toggleAdjunctPanel( )
	{
		hideSoftInput();

		if ( adjunctPanel.getVisibility() == View.GONE )
		{
			// Shows the panel after a short delay
			new ShowAdjunctPanelTask(this, 200L);
		}
		else
		{
			setAdjunctPanelVisible( false );
		}
	}

	/**
	 * A path that is not yet in uploadedFiles starts an upload, with a listener that holds the
	 * adjunct and the uploader. Otherwise the head of the queue is dropped and the next item is
	 * tried, unless isUploading is set. The recursion goes one level deeper for each
	 * already-uploaded item in a row.
	 */
	void uploadAdjunct( Adjunct adjunct )
	{
		if ( !uploadedFiles.containsKey( adjunct.path ) )
		{
			FileUploader uploader = new FileUploader();

			Logger.getInstance().i( "adjunct.path=" + adjunct.path );
			uploader.upload( adjunct.path,
                    new AdjunctUploadListener(this, adjunct, uploader));

		}
		else
		{
			pendingAdjuncts.remove( 0 );

			if ( !isUploading && pendingAdjuncts.size() > 0 )
			{
				uploadAdjunct( (Adjunct) pendingAdjuncts.get( 0 ) );
			}
		}
	}

  /**
   * The attach ids follow HashMap iteration order, not the order of the adjuncts. The title is
   * worked out again from the current fields.
   */
  void submitPostWithUploads()
  {
    ArrayList attachIds = new ArrayList();

    for (Iterator iterator = this.uploadedFiles.entrySet().iterator();
         iterator.hasNext(); ) {

      Map.Entry entry=(Map.Entry)iterator.next();


      Attachment attachment = (Attachment) entry.getValue();
      attachIds.add(attachment.getAttachId());
    }

    String title = getPostName();
    Handler handler = new PostAddAfterUploadHandler(this);
    requestAddPost(title, attachIds, handler);
  }

	/**
	 * Returns null for an empty body, an empty JSON object, a non-zero result or a reply without
	 * "file". The uuid, size and url come from the server reply; the path and MIME type come from
	 * the local adjunct.
	 */
	protected Attachment parseUploadResponse( String body, Adjunct adjunct )
	{
		Attachment attachment = null;
		if ( !TextUtils.isEmpty( body ) )
		{
			JSONObject jsonObject = JSONObject.parseObject( body );

			if ( jsonObject != null && !jsonObject.isEmpty() )
			{
				Logger.getInstance().i( jsonObject.toJSONString() );

				int result = jsonObject.getInteger("result");
				if ( result == 0
						&& jsonObject.containsKey( "file" ) )
				{
					JSONObject file = jsonObject.getJSONObject( "file" );

					attachment = new Attachment();
					attachment.setUuid( file.getString( "uuid" ) );
					attachment.setPath( adjunct.path );
					attachment.setSize( file.getLong( "size" ) );
					attachment.setUrl( file.getString( "url" ) );
					attachment.setMimeType( adjunct.mimeType );
				}
			}
		}
		return attachment;
	}

	/**
	 * Only an OK result with request code 37 adds a photo. Its name is the path with the photo
	 * directory prefix removed, and its size is read from disk; File.length gives 0 for a missing
	 * file, which prepareUpload later rejects. The panel is shown whatever the result was.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if ( resultCode == Activity.RESULT_OK && requestCode == 37 )
		{
			if ( !TextUtils.isEmpty( currentPhotoPath ) )
			{
				Adjunct adjunct = new Adjunct();
				adjunct.name = currentPhotoPath.substring( String.valueOf( PathConfig.getPhotoDir() ).length() );
				adjunct.path = currentPhotoPath;
				adjunct.size = new File( currentPhotoPath ).length();
				adjunct.type = 11;
				adjunctAdapter.add( adjunct );
				adjunctAdapter.notifyDataSetChanged();
			}
		}
		setAdjunctPanelVisible( true );
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Views must be bound before listeners are attached to them. The adapter is created here,
	 * which is before onViewStateRestored uses it.
	 */
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		bindViews( view );
		bindListeners();
		initAdjunctAdapter();
	}

	private void initAdjunctAdapter( )
	{
		adjunctAdapter = new AdjunctAdapter( fragmentHandler, null );
		adjunctList.setAdapter( adjunctAdapter );
	}

	private void bindListeners( )
	{
		cancelButton.setOnClickListener( this );
		sendButton.setOnClickListener( this );
		pageTitleText.setOnClickListener( this );
		concernersText.setOnClickListener( this );
		sendPushSwitch.setOnCheckedChangeListener( this );
		adjunctToggleIcon.setOnClickListener( this );
		cameraButton.setOnClickListener( this );
		pictureButton.setOnClickListener( this );
		fileButton.setOnClickListener( this );
		adjunctList.setOnItemClickListener( this );
		descriptionEdit.setOnTouchListener( this );
		themeEdit.setOnTouchListener( this );
	}

	private void bindViews( View parent )
	{
		cancelButton = (TextView) parent.findViewById( R.id.post_create_cancel );
		sendButton = (TextView) parent.findViewById( R.id.post_create_send );

		pageTitleText = (TextView) parent.findViewById( R.id.post_create_title );

		concernersText = (TextView) parent.findViewById( R.id.post_create_set_concerners_text );
		sendPushSwitch = (Switch) parent.findViewById( R.id.post_create_send_push_sw );

		concernersIcon = (ImageView) parent.findViewById( R.id.post_create_set_concerners_icon );

		adjunctCountText = (TextView) parent.findViewById( R.id.post_create_adjunct_count );
		adjunctToggleIcon = (ImageView) parent.findViewById( R.id.post_create_adjunct_toggle );

		themeEdit = (EditText) parent.findViewById( R.id.post_create_theme_edit );
		descriptionEdit = (EditText) parent.findViewById( R.id.post_create_description_edit );

		cameraButton = (ImageView) parent.findViewById( R.id.post_create_camera_button );
		pictureButton = (ImageView) parent.findViewById( R.id.post_create_picture_button );
		fileButton = (ImageView) parent.findViewById( R.id.post_create_file_button );
		adjunctList = (HorizontalListView) parent.findViewById( R.id.post_create_adjunct_list_view );
		adjunctPanel = (LinearLayout) parent
				.findViewById( R.id.post_create_adjunct_panel_wrapper);
	}

	/**
	 * Makes the window resize for the keyboard and keep it hidden when the screen opens.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		fragmentHandler.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
	}

	/**
	 * Re-applies the keyboard mode and reads back what onSaveInstanceState wrote. The key strings,
	 * including "KEY_THEMEM", must match in both places. Users are restored through
	 * setConcernerUuids, so any uuid that UserManager no longer knows is dropped.
	 */
	public void onViewStateRestored( Bundle state )
	{
		super.onViewStateRestored( state );

		fragmentHandler
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
		if ( state != null )
		{
			ArrayList adjuncts = state.getParcelableArrayList( "KEY_ADJUNCT" );

			if ( null != adjuncts && !adjuncts.isEmpty() )
			{
				adjunctAdapter.setAdjuncts( adjuncts );
				setAdjunctPanelVisible( true );
			}

			sendPushSwitch.setChecked( state.getBoolean( "KEY_SEND_PUSH" ) );
			themeEdit.setText( state.getString( "KEY_THEMEM" ) );
			descriptionEdit.setText( state.getString( "KEY_DESCRIPTION" ) );
			setConcernerUuids( state.getStringArrayList( "KEY_USER_UUIDS" ) );
        }
    }

    /**
     * The page title is registered for clicks but has no case here, so clicking it does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_create_set_concerners_text:
                openAddConcerners();
                break;

            case R.id.post_create_adjunct_toggle:
                toggleAdjunctPanel();
                break;

            case R.id.post_create_camera_button:
                openCamera();
                break;

            case R.id.post_create_picture_button:
                openPictureSelect();
                break;

            case R.id.post_create_file_button:
                openFileList();
                break;

            case R.id.post_create_cancel:
                handleCancel();
                break;

            case R.id.post_create_send:
                handleSend();
                break;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("KEY_ADJUNCT", getAdjuncts());
        outState.putStringArrayList("KEY_USER_UUIDS", getConcernerUuids());
        outState.putBoolean("KEY_SEND_PUSH", isSendPushChecked());
        outState.putString("KEY_THEMEM", getThemeText());
        outState.putString("KEY_DESCRIPTION", getDescriptionText());
    }

    /**
     * One LoadingDialog is created on first use and then reused with a new message each time.
     */
    @Override
    public void showLoading(int resId) {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(fragmentHandler);
        }

        waitingDialog.setMessage(resId);
        waitingDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        if (waitingDialog != null) {
            waitingDialog.hideDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_create, container, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Do nothing
    }

    /**
     * Touching either edit field hides the adjunct panel. Returning false lets the field still
     * handle the touch for focus and cursor placement.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.post_create_description_edit:
            case R.id.post_create_theme_edit:
                setAdjunctPanelVisible(false);
                break;
        }
        return false;
    }

    private LoadingDialog waitingDialog;
    private ImageView adjunctToggleIcon;
    private TextView adjunctCountText;
    private TextView concernersText;
    private EditText descriptionEdit;
    private Switch sendPushSwitch;
    private TextView cancelButton;
    private LinearLayout adjunctPanel;
    private ImageView cameraButton;
    private HorizontalListView adjunctList;
    private ImageView fileButton;
    private EditText themeEdit;
    private ImageView pictureButton;
    private TextView pageTitleText;
    private ImageView concernersIcon;
    private TextView sendButton;
    private String photoFileName;
    /**
     * Being static, this value is shared by every instance of the fragment rather than stored per
     * instance.
     */
    private static String currentPhotoPath;

    AdjunctAdapter adjunctAdapter;
    /**
     * These are sent only as the FROM_WHICH argument. FILE_SUB_FRAGMENT has the same value, 37, as
     * the camera request code.
     */
    private static final int FILE_SUB_FRAGMENT = 37;
    private static final int PICTURE_SUB_FRAGMENT = 32;
}
