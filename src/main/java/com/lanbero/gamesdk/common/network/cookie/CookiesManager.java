/*
 * Cookie jar held in memory only, guarded by the object's lock so calls from different threads
 * don't interleave. Saving replaces cookies with the same name, domain and path. Loading first
 * drops expired cookies, then returns those that match the URL.
 */
package com.lanbero.gamesdk.common.network.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * <p>描述：Cookie 管理（内存中，进程内有效）</p>
 */
public final class CookiesManager implements CookieJar {

    private final List<Cookie> mCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Same name, domain and path counts as the same cookie, so the newer one replaces the
            // older one and no duplicates build up.
            mCookies.removeIf(old -> old.name().equals(cookie.name())
                    && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path()));
            mCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        // Expired cookies are removed here rather than when saved, so a cookie that is already
        // expired is still stored until the next load.
        mCookies.removeIf(cookie -> cookie.expiresAt() < now);
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : mCookies) {
            // Cookie.matches checks domain, path and, for secure cookies, that the URL is https.
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
