/*
 * Declares the one data-type error, INVALID_DATE_STRING, whose #{0} is the rejected date/time
 * string.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface DataTypeError extends ResourceBundle {
    E INVALID_DATE_STRING = new E(
            new MultiLangEnumBridge(
                    "日期/时间字符串格式错误，字符串是：#{0}",
                    "DataTypeError_0", "bos-isc-util"),
            DataTypeError.class);

}
