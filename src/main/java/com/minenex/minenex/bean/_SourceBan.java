/*
 * Flat record of eleven string fields about an article: date, editor id and name, remote IP,
 * status, three source fields, bytes sent, track and title.
 */
package com.minenex.minenex.bean;

public class _SourceBan {

    public String article_date;
    public String editor_id;
    public String article_remote_ip;
    public String article_status;
    public String article_source_short;
    public String article_source_type;
    public String article_body_bytes_sent;
    public String editor_name;
    public String article_track;
    public String article_title;
    public String article_source;
}
