/*
 * Runnable that blanks the outer activity's web page body and then hides its loading indicator.
 */
package cn.solleza.projectfoundation.ui;

class CjjWebActivity$4 implements Runnable
{
    final CjjWebActivity this$0;

    CjjWebActivity$4(CjjWebActivity this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void run()
    {
        this$0.webView.loadUrl("javascript:document.body.innerHTML=\"\"");
        this$0.hideLoading();
    }
}
