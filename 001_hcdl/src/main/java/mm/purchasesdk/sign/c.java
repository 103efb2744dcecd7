/*
 * Handler that, for message code 100, casts the payload to SignView and passes it with the outer a
 * to a.access$4600; it ignores every other code.
 */
package mm.purchasesdk.sign;

import android.os.Handler;
import android.os.Message;

import com.ccit.mmwlan.vo.SignView;

class c extends Handler
{
  final a a_3;

  c(a outer)
  {
    this.a_3 = outer;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 100:
      SignView signView = (SignView)message.obj;
      a.access$4600(this.a_3, signView);
      break;
    default:
      break;
    }
  }
}
