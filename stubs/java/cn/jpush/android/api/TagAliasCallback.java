// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (JPush's Android client is not served
// by any registry reachable here), written from the app's caller in HomePageActivity.
package cn.jpush.android.api;

import java.util.Set;

/** Answer to JPushInterface.setAlias: result code (0 is success), the alias and the tags. */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
