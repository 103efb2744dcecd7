// Stand-in for the MM billing SDK's SignView (com.ccit.mmwlan.vo): the value the sign dialog's
// handler (mm.purchasesdk.sign.c) receives with message 100.
package com.ccit.mmwlan.vo;

public class SignView {
}
