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
		ArrayList resultAdjuncts = new ArrayList();

		// IDs come back in adapter order. If the adapter has no adjuncts, the result is an empty
		// list.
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


	public static void removeAdjunctsIn(ArrayList ads, AdjunctAdapter adapter)
	{
		ArrayList addedAds = adapter.getAdjunctList();

		// Uses iterator removal to delete from the adapter's own list while looping. Adjuncts are
		// matched by adjunctId equality, not by object identity.
		for (Iterator itAd = ((ArrayList<Adjunct>)addedAds).iterator(); itAd.hasNext();) {
			Adjunct ad = (Adjunct)itAd.next();
			for (Adjunct var : (ArrayList<Adjunct>)ads) {
				if (ad.getAdjunctId().equals(var.getAdjunctId())) {
					itAd.remove();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
