package com.dorritix.gym.widget.indexable;

/**
 * An item of the indexable list: it is grouped under the first letter of the pinyin of
 * getFieldIndexBy(), and receives that pinyin through setFieldPinyinIndexBy().
 */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);

    String platMemberId();
}
