/*
 * View callback with no payload, invoked for the QR device bind.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView

interface IOpQrBindDeviceToStore : IBaseView {

    fun onQrBindDevice()
}
