/*
 * Messages containing "permission denied", in any letter case, are replaced by a fixed prompt; all
 * other messages come back unchanged.
 */
package seo.spider.util;

public class PermissionMessages {

    public static String humanisePermissionError(String  exceptionMessage){
        String result = exceptionMessage;

        if (exceptionMessage.toLowerCase().contains("permission denied")) {
            result = "Permission denied - please choose another location.";
        } 

        return result;
    }
    
}
