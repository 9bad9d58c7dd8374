/*
 * Reads and edits the attachment list held by an AdjunctAdapter. It pulls out ids in list order,
 * replaces the pictures with a new set, and removes attachments whose ids match a given list.
 */
package app.common;

import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class AdjunctListUtil
{
	// ------------------------------------------------------------
	// Utility methods

	public static ArrayList extractAdjunctIds(AdjunctAdapter adapter)
	{
		// A new list is returned on each call. It stays empty when the adapter has no list or an
		// empty one.
		ArrayList resultAdjuncts = new ArrayList();

		ArrayList srcAdjuncts = adapter.getAdjunctList();
		if (srcAdjuncts != null && srcAdjuncts.size() > 0) {
			int len = srcAdjuncts.size();
			for (int i=0; i<len; ++i) {
				Adjunct ad = (Adjunct)srcAdjuncts.get(i);
				resultAdjuncts.add(ad.getAdjunctId());
			}
		}

		return resultAdjuncts;
	}


	/**
	 * The picture picker hands back the whole choice of pictures: the adapter's pictures are
	 * replaced by it, its other files stay.
	 */
	public static void refreshAdjuncts(ArrayList<Adjunct> pictures, AdjunctAdapter adapter)
	{
		ArrayList kept = new ArrayList();
		for (Object item : adapter.getAdjunctList()) {
			// Non-picture attachments keep their order and the new pictures follow them. A null
			// pictures list just drops all pictures.
			if (((Adjunct) item).getType() != com.velmemex.fishbone.file.AdjunctType.TYPE_ADJUNCT_PIC) {
				kept.add(item);
			}
		}
		if (pictures != null) {
			kept.addAll(pictures);
		}
		adapter.setAdjuncts(kept);
	}

	public static void removeAdjunctsIn(ArrayList ads, AdjunctAdapter adapter)
	{
		ArrayList addedAds = adapter.getAdjunctList();

		// Removal goes through the iterator so the adapter's list can shrink during the walk.
		// Matching is by id equals, and because the list is edited in place, notifyDataSetChanged
		// must follow.
		for (Iterator itAd = ((ArrayList<Adjunct>)addedAds).iterator(); itAd.hasNext();) {
			Adjunct ad = (Adjunct)itAd.next();
			for (Adjunct var : (ArrayList<Adjunct>)ads) {
				if (ad.getAdjunctId().equals(var.getAdjunctId())) {
					itAd.remove();
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
