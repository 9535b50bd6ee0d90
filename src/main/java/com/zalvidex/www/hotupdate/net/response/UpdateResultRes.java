package com.zalvidex.www.hotupdate.net.response;

/**
 * 描述：上传更新结果后服务器的返回
 */
public class UpdateResultRes extends ResBase<String> {
}
