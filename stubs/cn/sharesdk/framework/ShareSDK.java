// Stands in for ShareSDK (cn.sharesdk), a sign-in service that no registry serves.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/** The platforms by name (WeChat and QQ), one instance each. */
public class ShareSDK {

    /** How the next sign-in ends. */
    public enum Answer { COMPLETE, ERROR, CANCEL }

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static Answer nextAnswer = Answer.COMPLETE;

    /** The platform of that name, or null for one the stand-in does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Test hook: the next sign-in fails or is cancelled; the one after it completes again. */
    public static synchronized void setNextAnswer(Answer answer) {
        nextAnswer = answer;
    }

    static synchronized Answer takeNextAnswer() {
        Answer answer = nextAnswer;
        nextAnswer = Answer.COMPLETE;
        return answer;
    }
}
