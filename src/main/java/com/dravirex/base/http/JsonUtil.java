/*
 * Two standalone helpers for JSON text that share no state. formatJson pretty-prints by scanning
 * characters, not by parsing: it tracks whether it is inside a quoted string and, outside one,
 * breaks lines after opening brackets and commas and before closing brackets, indenting one tab
 * per nesting level through addIndentBlank. decodeUnicode turns backslash escapes, including a
 * backslash-u with four hex digits, back into characters.
 */
package com.dravirex.base.http;

public class JsonUtil {

    /**
     * 格式化json
     */
    public static String formatJson(String jsonStr) {
        // Null and empty input both give an empty string instead of an exception.
        if (null == jsonStr || "".equals(jsonStr))
            return "";

        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        // Raised by each opening bracket and lowered by each closing one; on unbalanced input it
        // can go negative, and then no tabs are added.
        int indent = 0;
        boolean inString = false;

        // Only the previous character is remembered, so a comma after an escaped backslash
        // ("\\\\,") is still kept on one line, and a quote after one is taken as escaped. Characters
        // inside a string value are copied as they are.
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            // Both quotes are appended: the opening one in string mode, and the closing one by the
            // default branch once the flag has flipped back.
            if (current == '"' && last != '\\') {
                inString = !inString;
            }
            if (inString) {
                sb.append(current);
                continue;
            }
            switch (current) {
                // Example: {"a":1} becomes "{", newline, one tab, "a":1, newline, "}". Whitespace
                // already in the input is kept, so pre-formatted JSON ends up with extra blank
                // space.
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    addIndentBlank(sb, indent);
                    break;
                case '}':
                case ']':
                    // The closing bracket moves to its own line, one level shallower than its
                    // contents.
                    sb.append('\n');
                    indent--;
                    addIndentBlank(sb, indent);
                    sb.append(current);
                    break;
                // The next element starts on a new line at the same depth as the comma.
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * 添加缩进
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        // Zero or negative indent appends nothing.
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * 解码字符串<br/> 将unicode转义序列转换为对应字符
     * @param theString 待转换的unicode字符串
     * @return 解码后的字符串<br/>
     */
    public static String decodeUnicode(String theString) {
        char aChar;
        // A null argument throws NullPointerException here, unlike formatJson.
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        // x is advanced inside the body, since a plain character uses one position, a simple
        // escape two and a u escape six.
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                // A backslash at the very end, or a u escape with fewer than four characters after
                // it, makes charAt throw StringIndexOutOfBoundsException.
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each digit shifts the total left four bits, e.g. the digits 0,
                                // 0, e, 9 give 0, 0, 14, then 14*16+9 = 233.
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                // Any other character among the four aborts the whole decode.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    // Four hex digits reach at most 0xFFFF, so the cast to char keeps every bit.
                    outBuffer.append((char) value);
                } else {
                    // Only t, r, n and f are translated. Any other escaped character, such as a
                    // quote, slash or backslash, is kept as itself, and only the backslash is
                    // dropped.
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    outBuffer.append(aChar);
                }
            } else {
                outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();
    }
}
