// Stand-in for the FTDI USB serial driver's Java binding (com.ftdichip.ftd2xx): a port's flow
// control.
package com.ftdichip.ftd2xx;

public enum FlowControl {
	NONE
}
