package com.dorritix.gym.widget.indexable;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Chinese to pinyin for the indexable list.
 */
public class PinyinUtil {

    /**
     * The lower-case pinyin of each Chinese character, joined without separator; other characters
     * are kept as they are. "张三" gives "zhangsan", "Tom李" gives "tomli", "1号" gives "1hao".
     */
    public static String getPingYin(String input) {
        if (input == null || input.isEmpty()) return "";
        return Pinyin.toPinyin(input, "").toLowerCase(Locale.ROOT);
    }

    /**
     * The index letter of a name: the upper-case first letter of its pinyin, or "#" when that
     * does not start with a letter A-Z.
     */
    public static String getIndexLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) return IndexableLayout.INDEX_SIGN;
        char first = Character.toUpperCase(pinyin.charAt(0));
        return (first >= 'A' && first <= 'Z') ? String.valueOf(first) : IndexableLayout.INDEX_SIGN;
    }
}
