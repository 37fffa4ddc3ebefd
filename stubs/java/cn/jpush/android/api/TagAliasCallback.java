/*
 * Stand-in for the JPush SDK's TagAliasCallback (no registry serves it): the outcome of an alias
 * and tags request (0 is success, 6002 a timeout).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
