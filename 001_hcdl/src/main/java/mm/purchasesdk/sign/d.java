/*
 * Click listener that branches on the clicked view's id. Ids 3 and 4 act on the outer a only when
 * its check returns true. Id 5 zeroes m.y, calls dismiss, updates a_11, and posts message code 5
 * carrying a_11.
 */
package mm.purchasesdk.sign;

import android.os.Message;
import android.view.View;

class d
  implements View.OnClickListener
{
  final a a_3;

  d(a outer)
  {
    this.a_3 = outer;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case 3:
      if (this.a_3.d_5())
      {
        this.a_3.f_5();
        e worker = new e(this);
        worker.start();
        a.access$4500(this.a_3, view);
      }
      break;
    case 4:
      if (this.a_3.e())
      {
        this.a_3.h_4();
      }
      break;
    case 5:
    {
      m.y = 0;
      this.a_3.dismiss();
      this.a_3.a_11.a(222);
      this.a_3.a_11.a(null);
      // obtainMessage ties the message to the handler b_7, so sendToTarget delivers it to that
      // handler and no other.
      Message message = this.a_3.b_7.obtainMessage();
      message.what = 5;
      message.obj = this.a_3.a_11;
      message.sendToTarget();
      break;
    }
    default:
      break;
    }
  }
}
