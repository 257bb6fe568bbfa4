/*
 * Formats a numeric id string. getMessageModId keeps the last four decimal digits, zero-padded
 * ("123456" gives "3456", "42" gives "0042"). getMessageHexId writes the value in uppercase hex
 * with at least four digits ("255" gives "00FF"). Non-numeric input is logged and yields "".
 */
package eu.cylenia.siaupdate.utils;

public class NumFormat {

    public static String getMessageModId(String messageIdPassed) {
        String messageId = "";
        try {
            messageId = String.format("%4s", new Long(new Long(messageIdPassed) % 10000L)).replace(" ", "0");
        } catch (NumberFormatException e) {
            System.out.println("messageId: " + messageIdPassed);
            e.printStackTrace();
        }
        return messageId;
    }

    public static String getMessageHexId(String messageIdPassed) {
        String messageId = "";
        try {
            messageId = String.format("%04X", new Long(messageIdPassed));
        } catch (NumberFormatException e) {
            System.out.println("messageId: " + messageIdPassed);
            e.printStackTrace();
        }
        return messageId;
    }
}
