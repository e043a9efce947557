/*
 * Callbacks for one request: onRequestPre, then onRequestSuccess or requestError, then
 * onRequestComplete. onRequestError is used only by NetworkManager.execute.
 */
package net.ixleria.lib.net;

public interface RequestListener<M> {

    /**
     * 请求之前
     */
    void onRequestPre();

    /**
     * 请求失败
     */
    void requestError(IxleriaException error);

    /**
     * 请求成功
     *
     * @param result 返回结果
     */
    void onRequestSuccess(M result);

    /**
     * 请求错误
     *
     * @param error 错误信息
     */
    void onRequestError(IxleriaException error);


    /**
     * 请求结束
     */
    void onRequestComplete();
}
