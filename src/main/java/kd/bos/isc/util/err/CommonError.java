/*
 * Declares the shared error entries for web service, script, crypto, I/O, network, XML, hash and
 * lock failures. Each field's name becomes part of its code, such as MALFORMED_URL@CommonError, so
 * renaming a field changes the code that callers see. E entries take the cause as a separate
 * argument besides their text parameters. X entries get their single #{0} from the wrapped
 * exception's message.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface CommonError extends ResourceBundle {
    /**
     * Two parameters, in order: the WSDL URL, then the reason text; the cause is passed to create
     * separately.
     */
    E WSDL_ERROR = new E(
            new MultiLangEnumBridge(
                    "Web服务的WSDL加载失败，URL是：#{0}；原因：#{1}",
                    "CommonError_0", "bos-isc-util"),
            CommonError.class);

    /**
     * Through wrap, #{0} is the checked exception's message; a RuntimeException handed to wrap
     * comes back unchanged and never gets this text.
     */
    X WEB_SERVICE_ERROR = new X(
            new MultiLangEnumBridge(
                    "Web服务的调用失败，原因：#{0}",
                    "CommonError_1", "bos-isc-util"),
            CommonError.class);

    E CLASS_NOT_FOUND = new E(
            new MultiLangEnumBridge(
                    "类（#{0}）不存在。",
                    "CommonError_2", "bos-isc-util"),
            CommonError.class);
    /**
     * Though its only parameter is a reason, this is an E entry, so create expects a non-null
     * cause, which is asserted when assertions are on.
     */
    E ILLEGAL_OPERATION = new E(
            new MultiLangEnumBridge(
                    "非法操作，原因：#{0}",
                    "CommonError_3", "bos-isc-util"),
            CommonError.class);

    X SCRIPT_RUNTIME_ERROR = new X(
            new MultiLangEnumBridge(
                    "脚本执行失败，原因是：#{0}",
                    "CommonError_4", "bos-isc-util"),
            CommonError.class);
    /**
     * Takes the reason and then the full script, separated by CR LF breaks; SCRIPT_GRAMMAR_ERRORX
     * is the form for when only a caught exception is at hand.
     */
    E SCRIPT_GRAMMAR_ERROR = new E(
            new MultiLangEnumBridge(
                    "脚本中存在语法错误，原因是：#{0}\r\n脚本如下：#{1}\r\n",
                    "CommonError_5", "bos-isc-util"),
            CommonError.class);
    /**
     * Wrap form of the grammar error: it has no script text, because wrap supplies only the
     * exception's message.
     */
    X SCRIPT_GRAMMAR_ERRORX = new X(
            new MultiLangEnumBridge(
                    "脚本中存在语法错误，原因是：#{0}",
                    "CommonError_6", "bos-isc-util"),
            CommonError.class);
    E INSTANTIATION_FAILURE = new E(
            new MultiLangEnumBridge(
                    "类（#{0}）实例化失败。",
                    "CommonError_7", "bos-isc-util"),
            CommonError.class);

    X ENCRYPTION_FAILURE = new X(
            new MultiLangEnumBridge(
                    "加密失败，原因是：#{0}",
                    "CommonError_8", "bos-isc-util"),
            CommonError.class);
    X DECRYPTION_FAILURE = new X(
            new MultiLangEnumBridge(
                    "解密失败，原因是：#{0}",
                    "CommonError_9", "bos-isc-util"),
            CommonError.class);

    X INPUT_READER_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据读取失败，原因是：#{0}",
                    "CommonError_10", "bos-isc-util"),
            CommonError.class);
    X OUTPUT_WRITER_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据写入失败，原因是：#{0}",
                    "CommonError_11", "bos-isc-util"),
            CommonError.class);

    E MALFORMED_URL = new E(
            new MultiLangEnumBridge(
                    "URL格式不合法，URL是：#{0}",
                    "CommonError_12", "bos-isc-util"),
            CommonError.class);
    E CONNECTION_OPEN_ERROR = new E(
            new MultiLangEnumBridge(
                    "网络连接异常，URL是：#{0}",
                    "CommonError_13", "bos-isc-util"),
            CommonError.class);
    /**
     * #{0} is the protocol name, not a URL, unlike the network entries around it.
     */
    E PROTOCOL_ERROR = new E(
            new MultiLangEnumBridge(
                    "网络协议“#{0}”非法。",
                    "CommonError_14", "bos-isc-util"),
            CommonError.class);
    E PROTOCOL_NOT_MATCHED = new E(
            new MultiLangEnumBridge(
                    "访问失败，可能是由于误用了https。访问的URL是：#{0}",
                    "CommonError_15", "bos-isc-util"),
            CommonError.class);
    E INVALID_CHARSET = new E(
            new MultiLangEnumBridge(
                    "不支持字符集“#{0}”。",
                    "CommonError_16", "bos-isc-util"),
            CommonError.class);
    E REQUEST_SEND_ERROR = new E(
            new MultiLangEnumBridge(
                    "网络请求失败，URL是：#{0}，原因是：#{1}",
                    "CommonError_17", "bos-isc-util"),
            CommonError.class);

    E UNKNOWN_HOST_ERROR = new E(
            new MultiLangEnumBridge(
                    "服务器域名（#{0}）找不到。",
                    "CommonError_18", "bos-isc-util"),
            CommonError.class);
    /**
     * Three parameters: the server's message, the URL, then the error code, on separate lines with
     * a blank line after the message; no cause is attached.
     */
    C UNKNOWN_SERVER_ERROR = new C(
            new MultiLangEnumBridge(
                    "#{0}\r\n\r\nURL：#{1}\r\n错误码：#{2}",
                    "CommonError_19", "bos-isc-util"),
            CommonError.class);

    /**
     * Parameters in order: the wait in milliseconds, then the lock name; create("5000", "order-7")
     * reads as 5000 ms for lock order-7.
     */
    C LOCK_TIMEOUT = new C(
            new MultiLangEnumBridge(
                    "在要求的时间范围（#{0}毫秒）内未能获取锁（#{1}），请重试操作或通知系统管理员。",
                    "CommonError_20", "bos-isc-util"),
            CommonError.class);
    /**
     * An InterruptedException given to wrap is checked, so it reaches innerCreate and its message
     * fills #{0}.
     */
    X THREAD_INTERRUPTED = new X(
            new MultiLangEnumBridge(
                    "当前线程的等待被中断，原因是：#{0}",
                    "CommonError_21", "bos-isc-util"),
            CommonError.class);
    X LOCAL_HOST_LOOKUP_ERROR = new X(
            new MultiLangEnumBridge(
                    "查找本机IP失败，原因是：#{0}",
                    "CommonError_22", "bos-isc-util"),
            CommonError.class);
    /**
     * These connection entries each take just the URL; the details stay in the cause passed to
     * create.
     */
    E NETWORK_UNREACHABLE = new E(
            new MultiLangEnumBridge(
                    "网络连接不通，URL是：#{0}",
                    "CommonError_23", "bos-isc-util"),
            CommonError.class);
    E READ_TIMED_OUT = new E(
            new MultiLangEnumBridge(
                    "网络响应超时，URL是：#{0}",
                    "CommonError_24", "bos-isc-util"),
            CommonError.class);
    E CONNECTION_REFUSED = new E(
            new MultiLangEnumBridge(
                    "网络连接被拒绝，URL是：#{0}",
                    "CommonError_25", "bos-isc-util"),
            CommonError.class);
    E CANNOT_ASSIGN_REQUESTED_ADDRESS = new E(
            new MultiLangEnumBridge(
                    "网络连接不能设置请求地址，URL是：#{0}",
                    "CommonError_26", "bos-isc-util"),
            CommonError.class);

    E XML_READER_FAILURE = new E(
            new MultiLangEnumBridge(
                    "加载XML失败，URL是：#{0}",
                    "CommonError_27", "bos-isc-util"),
            CommonError.class);
    E NO_SUCH_HASH_ALGO = new E(
            new MultiLangEnumBridge(
                    "不支持哈西算法（#{0}）。",
                    "CommonError_28", "bos-isc-util"),
            CommonError.class);
    X INVALID_HASH_INIT_KEY = new X(
            new MultiLangEnumBridge(
                    "用来进行哈希算法初始化的值不合法，原因是：#{0}",
                    "CommonError_29", "bos-isc-util"),
            CommonError.class);
    /**
     * Unrelated to Util's template parsing, which reports its failures with
     * CodingError.INVALID_ERROR_MSG instead.
     */
    X INVALID_MSG_TEMPLATE = new X(
            new MultiLangEnumBridge(
                    "消息模板格式不合法，原因是：#{0}",
                    "CommonError_30", "bos-isc-util"),
            CommonError.class);

}
