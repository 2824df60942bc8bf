/*
 * Holds the request paths for listing, publishing and deleting stories, liking and unliking them,
 * and posting or deleting comments. Each path has a _KEYS array of parameter names in the order
 * arrayToMap pairs them with values. None of these key lists includes userToken.
 */
package com.jaltavan.quanz.mvp.system.net.url;

/**
 * 动态相关接口
 */

public class URLZone {

    //获取动态列表
    public static final String URL_GET_RECENT_STORY_PAGED_LIST = "/user/getRecentStoryPagedList";
    public static final String[] URL_GET_RECENT_STORY_PAGED_LIST_KEYS = new String[]{"userId", "pageNum", "pageSize"};

    //发表动态
    public static final String URL_PUBLISH_RECENT_STORY = "/user/publishRecentStory";
    /**
     * picList must be passed as a single string value, because arrayToMap builds a
     * String-to-String map.
     */
    public static final String[] URL_PUBLISH_RECENT_STORY_KEYS = new String[]{"content", "picList"};

    //删除动态
    public static final String URL_DELETE_RECENT_STORY = "/user/deleteRecentStory";
    public static final String[] URL_DELETE_RECENT_STORY_KEYS = new String[]{"recentId"};

    //动态点赞
    public static final String URL_LIKE_RECENT_STORY = "/user/likeRecentStory";
    public static final String[] URL_LIKE_RECENT_STORY_KEYS = new String[]{"recentId","type"};
    
    //动态取消点赞
    public static final String URL_CANCEL_LIKE_RECENT_STORY = "/user/cancelLikeRecentStory";
    public static final String[] URL_CANCEL_LIKE_RECENT_STORY_KEYS = new String[]{"recentId"};
    
    //发表评论
    public static final String URL_PUBLISH_COMMENT = "/user/publishComment";
    /**
     * parentId is the third value, after recentId and content.
     */
    public static final String[] URL_PUBLISH_COMMENT_KEYS = new String[]{"recentId", "content","parentId"};
    
    
    
    //删除评论
    public static final String URL_DELETE_COMMENT = "/user/deleteComment";
    public static final String[] URL_DELETE_COMMENT_KEYS = new String[]{"commentId"};
}
