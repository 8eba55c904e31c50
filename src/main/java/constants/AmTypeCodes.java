package constants;

import java.util.HashMap;

/**
 * Time-type text → the code an order sends as its reserve time.
 */
public class AmTypeCodes {

    public static final HashMap<String, Integer> typeCodes = new HashMap<String, Integer>();

    static {
        typeCodes.put("上午", 1);
        typeCodes.put("下午", 2);
        typeCodes.put("晚上", 3);
        typeCodes.put("全天", 4);
    }
}
