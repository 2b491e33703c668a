// Stand-in for the Umeng social SDK (not on Maven Central): only used as a field type.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
