/*
 * Pulls the resultStatus value out of a semicolon-separated result string; getResultStatus stays
 * null until parse() finds that part.
 */
package alipay;

/**
 * Reads the resultStatus of the Alipay SDK's answer.
 */
public class AlipayResultParser {

    private final String resultInfo;

    private String resultStatus;

    public AlipayResultParser(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void parse() {
        for (String part : resultInfo.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // Keeps the text between the first '{' and the last '}', so resultStatus={abc}
                // gives abc; a later matching part overwrites an earlier one.
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
