/*
 * Matches a whole text against a regex and returns every capture group.
 */
package com.cymetro.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    public static String[] matchGroups(String text,String regex){
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(text);
        String[] matches = null;
        // matches() requires the entire text to match; otherwise the method returns null.
        if(matcher.matches()){
            // Index 0 holds the whole match and groups follow in order; a group that took no part
            // in the match stays null.
            matches = new String[matcher.groupCount()+1];
            for(int i=0;i<matches.length;i++)
                matches[i] = matcher.group(i);
        }
        return matches;
    }
}
