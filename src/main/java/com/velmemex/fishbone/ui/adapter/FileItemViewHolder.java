/*
 * Handles taps on one document row and on its action label. On the label, the item's access level
 * decides the action. For levels -1, 0 and 3, a download is asked of the fragment found under the
 * adapter's tag, and a started download at level 0 plays the fly animation. Level 2 opens the
 * saved local copy. If that copy is missing, the item drops back to level 0. A tap elsewhere opens
 * folders in the document screen, while files lacking download rights only get a toast.
 */
package com.velmemex.fishbone.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.zenvovia.ZenvoViaManager;
import app.zenvovia.DocFileType;
import app.zenvovia.DocItem;
import app.zenvovia.DocItemFactory;
import app.util.FileOpener;
import app.util.FileUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.zenvovia.ZenvoViaFragment;

class FileItemViewHolder extends ItemViewHolder {
	ImageView iconView;
	TextView nameText;
	TextView ownerText;
	TextView dateText;
	TextView sizeText;
	ImageView statusIcon;
	ImageView lockIcon;
	TextView actionText;

	final FileListAdapter outer;

	public FileItemViewHolder(FileListAdapter fileListAdapter,View itemView) {
		super(itemView);
		this.outer = fileListAdapter;
	}

	/**
	 * Animates from the tapped label's window position toward this row's icon. The new image is
	 * stored on the adapter, and the adapter keeps a single overlay for all animations.
	 */
	private void startCollectAnimation(View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		this.outer.flyingImage = new ImageView(v.getContext());
		this.outer.flyingImage.setImageResource(R.drawable.doc_flying_icon);
		this.outer.startFlyAnimation(this.outer.flyingImage, location, this.iconView);
	}

	@Override
	public void onClick(View v) {
		// Taps from the action label, whose listener getView sets to this holder, are handled
		// here; all other view ids fall through to the row branch below.
		if (v.getId() == R.id.textEdit) {
			DocItem item = this.outer.getItemAt(getPosition());
			if (item != null) {
				int accessLevel = item.getAccessLevel();
				switch (accessLevel) {
				case -1:
				case 0:
				case 3:
					// Bit 2 of the ability mask grants download. For example, ability 3 has it (3
					// & 2 = 2), while ability 5 does not (5 & 2 = 0).
					if ((item.getAbility() & 2) > 0) {
						Fragment fragment = this.outer.activity.findFragment(this.outer.fragmentTag);
						// The animation runs only when downloadFile returns 0 for an item at level
						// 0, so resuming from -1 or 3 starts no animation.
						if ((fragment instanceof ZenvoViaFragment) && ((ZenvoViaFragment) fragment).downloadFile(item) == 0 && accessLevel == 0) {
							startCollectAnimation(v);
							return;
						}
						return;
					}
					ToastUtil.showShortToast(R.string.doc_no_download_right);
					return;
				case 2:
					// Level 2 is the state setStatusStyle labels as open. The saved path is looked
					// up by the current user's uuid, the constant 2 and the item's uuid.
					String localFullPath = DatabaseManager.getInstance().getSettings().querySavePath(ContactManager.getInstance().getCurrentUser().getUuid(), 2, item.getUuid());
					if (FileUtils.fileExists(localFullPath)) {
						FileOpener.openFile(localFullPath);
						return;
					} else {
						ToastUtil.showShortToast(R.string.doc_file_not_exist);
						// A missing local file resets the item to level 0 and redraws the list, so
						// the label goes back to download.
						item.setAccessLevel(0);
						this.outer.notifyDataSetChanged();
						return;
					}
				default:
					return;
				}
			}
			return;
		}
		// Row tap: for a file, only the toast happens, and only when bit 2 is clear. A folder
		// opens with the type DocItemFactory resolves for it.
		DocItem item = this.outer.getItemAt(getPosition());
		if (item != null) {
			if (!item.getFolder()) {
				if ((item.getAbility() & 2) == 0) {
					ToastUtil.showShortToast(R.string.doc_no_download_right);
				}
			} else {
				DocFileType itemType = DocItemFactory.getItemType(item);
				// An unresolved type is only logged, and no screen opens.
				if (itemType == DocFileType.UNKONW) {
					Logger.getInstance().error("file type not find!" + item.getUuid() + item.getName());
				} else {
					ZenvoViaManager.getInstance().openZenvoVia(this.outer.activity, item.getUuid(), item.getName(), itemType);
				}
			}
		}
	}
}
