/*
 * Declares the errors raised when the error machinery itself is misused. Util reports bad
 * templates, unreadable bundles and unknown entries with them, and X.wrap reports a null cause.
 * Their codes, such as ERROR_ENTRY_NOT_FOUND@CodingError, resolve through the same reflection as
 * every other bundle.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface CodingError extends ResourceBundle {
    X IMPOSSIBLE_ERROR = new X(
            new MultiLangEnumBridge(
                    "请修改代码，发生了不可能发生的错误，原因是：#{0}",
                    "CodingError_0", "bos-isc-util"),
            CodingError.class);
    E INVALID_ERROR_MSG = new E(
            new MultiLangEnumBridge(
                    "错误信息格式非法，请修改代码。模板是：#{0}",
                    "CodingError_1", "bos-isc-util"),
            CodingError.class);
    E INVALID_ERROR_BUNDLE = new E(
            new MultiLangEnumBridge(
                    "错误集定义非法，请修改代码。错误集是：#{0}",
                    "CodingError_2", "bos-isc-util"),
            CodingError.class);
    /**
     * Two parameters, in order: the bundle's full class name, then the entry's localized message.
     */
    C ERROR_ENTRY_NOT_FOUND = new C(
            new MultiLangEnumBridge(
                    "错误条目不存在，请修改代码。错误集是：#{0}，错误条目是：#{1}",
                    "CodingError_3", "bos-isc-util"),
            CodingError.class);
    C CAUSE_ERROR_IS_EMTPY = new C(
            new MultiLangEnumBridge(
                    "请修改代码，传入的错误对象为空！",
                    "CodingError_4", "bos-isc-util"),
            CodingError.class);

}
