/*
 * Builds an ordered map from package name to icon for the apps that accept a JPEG share. Six known
 * packages come first in a fixed order, followed by any other targets. Icons that are not
 * BitmapDrawables, and SELF_PACKAGE, are left out.
 */
package com.rallera.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallera.core.util.LayerMap;
import com.rallera.graphics.RecyclableBitmap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.inject.Inject;
import android.support.v4.util.ArrayMap;

public class ShareTargetProvider implements LayerMap {
	Activity activity;
	public static final String SELF_PACKAGE = "com.rallera.quick";
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String TWITTER_PACKAGE = "com.twitter.android";
	public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
	public static final String TALK_PACKAGE = "com.google.android.talk";
	public static final String WHATSAPP_PACKAGE = "com.whatsapp";
	public static final String GMAIL_PACKAGE = "com.google.android.gm";

	@Inject
	public ShareTargetProvider(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Exactly the six packages placed first in getTileMap, so the final loop does not add them
	 * twice.
	 */
	private boolean isSocialPackage(String name) {
		return name.equals(FACEBOOK_PACKAGE) || name.equals(TWITTER_PACKAGE) || name.equals(INSTAGRAM_PACKAGE) || name.equals(TALK_PACKAGE) ||
				name.equals(WHATSAPP_PACKAGE) || name.equals(GMAIL_PACKAGE);
	}

	@Override public Map<String, RecyclableBitmap> getTileMap() {
		// Keyed by package, so when one package offers several share activities, only the icon of
		// the last one queried stays.
		ArrayMap<String, RecyclableBitmap> bitmapList = new ArrayMap<>();
		// A LinkedHashMap keeps the order in which the entries are put below.
		final Map<String, RecyclableBitmap> result = new LinkedHashMap<>();
		final Intent targets = new Intent(Intent.ACTION_SEND);
		targets.setType("image/jpeg");
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(targets, 0);
		if (!list.isEmpty()) {
			for (ResolveInfo r : list) {
				// pull the icon of every share target except this app.
				Drawable d = r.loadIcon(activity.getPackageManager());
				if( d instanceof  BitmapDrawable) {
					if(!ShareTargetProvider.SELF_PACKAGE.equals(r.activityInfo.packageName))
						bitmapList.put(r.activityInfo.packageName, new RecyclableBitmap(((BitmapDrawable) d).getBitmap()));
				}
			}
		}
		// Each known package is added only if it was found, so the six absent ones simply leave no
		// entry.
		if(bitmapList.containsKey(FACEBOOK_PACKAGE))
		{
			result.put(FACEBOOK_PACKAGE, bitmapList.get(FACEBOOK_PACKAGE));
		}
		if(bitmapList.containsKey(TWITTER_PACKAGE))
		{
			result.put(TWITTER_PACKAGE, bitmapList.get(TWITTER_PACKAGE));
		}
		if(bitmapList.containsKey(INSTAGRAM_PACKAGE))
		{
			result.put(INSTAGRAM_PACKAGE, bitmapList.get(INSTAGRAM_PACKAGE));
		}
		if(bitmapList.containsKey(TALK_PACKAGE))
		{
			result.put(TALK_PACKAGE, bitmapList.get(TALK_PACKAGE));
		}
		if(bitmapList.containsKey(WHATSAPP_PACKAGE))
		{
			result.put(WHATSAPP_PACKAGE, bitmapList.get(WHATSAPP_PACKAGE));
		}
		if(bitmapList.containsKey(GMAIL_PACKAGE))
		{
			result.put(GMAIL_PACKAGE, bitmapList.get(GMAIL_PACKAGE));
		}
		// The remaining targets follow, in bitmapList's own iteration order.
		for (String key : bitmapList.keySet()) {
			if(!isSocialPackage(key))
				result.put(key, bitmapList.get(key));
		}
		return result;
	}
}
