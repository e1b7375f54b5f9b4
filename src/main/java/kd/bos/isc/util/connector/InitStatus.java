/*
 * Four initialization states, each holding a MultiLangEnumBridge with default text, resource key
 * and module. getMsg resolves the text through loadKDString each time it is called.
 */
package kd.bos.isc.util.connector;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public enum InitStatus {
    NEED_NOT_INIT(new MultiLangEnumBridge("不需要初始化","InitStatus_0","bos-isc-util")),
    NEED_INIT(new MultiLangEnumBridge("需要初始化","InitStatus_1","bos-isc-util")),
    INIT_COMPLETE(new MultiLangEnumBridge("初始化完成","InitStatus_2","bos-isc-util")),
    INIT_ERROR(new MultiLangEnumBridge("初始化异常","InitStatus_3","bos-isc-util"));

    private final MultiLangEnumBridge msg;

    InitStatus(MultiLangEnumBridge msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg.loadKDString();
    }
}
