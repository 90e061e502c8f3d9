/*
 * Names six feed queries: topic, hashtag or search, each by date or rate.
 */
package com.brararo.app.data;

public enum NewscastTaskType {
    TOPIC_BY_DATE,
    TOPIC_BY_RATE,
    HASHTAG_BY_DATE,
    HASHTAG_BY_RATE,
    SEARCH_BY_DATE,
    SEARCH_BY_RATE;
}
