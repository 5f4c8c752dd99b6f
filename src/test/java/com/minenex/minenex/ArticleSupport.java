package com.minenex.minenex;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minenex.minenex.bean.ArticlesBean;
import com.minenex.minenex.bean.HomeRc;

/** What the article-reading tests share: the article as a list caller holds it, the screen opened with it, the server's counts. */
public abstract class ArticleSupport extends JobSupport {

    protected static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** The article as the channel lists receive it from the server (GET /v3/articles). */
    protected static ArticlesBean article(String id) throws Exception {
        for (int page = 1; page <= 2; page++) {
            HomeRc rc = new Gson().fromJson(get("http://api.newsapp.example/v3/articles?page[number]=" + page), HomeRc.class);
            for (ArticlesBean a : rc.articles) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        throw new AssertionError("no article " + id);
    }

    protected static int pageviews(String id) throws Exception {
        return Integer.parseInt(article(id).pageviews);
    }

    /** Opens the screen as CategoryFragment does: a Bundle with the "item" article. */
    protected static <T extends Activity> T open(Class<T> screen, String id) throws Exception {
        return open(screen, article(id));
    }

    protected static <T extends Activity> T open(Class<T> screen, ArticlesBean item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a person reads in a view, in order. */
    protected static List<String> texts(View v) {
        List<String> l = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The rows a list shows, each row's texts. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> l = new ArrayList<List<String>>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            l.add(texts(a.getView(i, null, list)));
        }
        return l;
    }

    /** The view showing exactly this text, searched depth first among the visible views. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The row (the text's parent) that shows this text. */
    protected static View row(View root, String text) {
        TextView t = find(root, text);
        if (t == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return (View) t.getParent();
    }

    /** A person's tap: refused unless the view and its parents are shown and it is enabled. */
    protected static void tap(View v) {
        shadowOf(v).checkedPerformClick();
    }
}
