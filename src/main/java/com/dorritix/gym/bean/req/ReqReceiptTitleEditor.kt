/*
 * Holds an invoice-title edit request whose userId and accountId default to values read from
 * CSLocalRepo when an instance is built. from() loads a listing entry into this editor, keeping
 * the title in nameBusi or namePerson depending on the entry's invoiceType. copy() then builds a
 * fresh request that carries only the fields belonging to the current invoiceType. from() never
 * sets invoiceType or id, so these must be set separately before copy() picks its branch.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.repo.local.CSLocalRepo

/*
{
  "accountId": "string",
  "bankCardNumber": "string",
  "brandId": "string",
  "brandName": "string",
  "enterpriseAddress": "string",
  "enterpriseTelephone": "string",
  "eMail": "string",
  "id": "string",
  "invoiceTitle": "string",
  "invoiceType": 0,
  "mobileNumber": "string",
  "openAccountBank": "string",
  "taxNumber": "string",
  "userId": "string",
  "orderId": "string"
}

*/
data class ReqReceiptTitleEditor(
    var userId: String? = CSLocalRepo.userIdBusi(),
    var accountId: String? = CSLocalRepo.userIdPlatform(),

    var id: String? = null,
    var invoiceType: Int = 0,
    var invoiceTitle: String? = null,

    var taxNumber: String? = null,
    var openAccountBank: String? = null,
    var bankCardNumber: String? = null,
    var enterpriseTelephone: String? = null,
    var enterpriseAddress: String? = null,
    var mobileNumber: String? = null,
    var eMail: String? = null,

    var brandId: String? = null,
    var brandName: String? = null,

    var orderId: String? = null,

    var nameBusi: String? = null,
    var namePerson: String? = null,
) {

    /**
     * A null entry sets every copied field to null. The id, invoiceType and invoiceTitle fields
     * are left untouched.
     */
    fun from(listB: OpReceiptManagerList?) {
        // Type 1 writes the title to nameBusi and type 2 to namePerson. Any other value, or null,
        // leaves both names unchanged.
        when (listB?.invoiceType) {
            1 -> {
                nameBusi = listB?.invoiceTitle
            }
            2 -> {
                namePerson = listB?.invoiceTitle
            }
        }
        taxNumber = listB?.taxNumber
        openAccountBank = listB?.openAccountBank
        bankCardNumber = listB?.bankCardNumber
        enterpriseTelephone = listB?.enterpriseTelephone
        enterpriseAddress = listB?.enterpriseAddress
        mobileNumber = listB?.mobileNumber
        eMail = listB?.eMail

    }

    /**
     * The target gets its userId and accountId from the constructor defaults, so they are read
     * again from CSLocalRepo rather than copied from this instance.
     */
    fun copy(isNeedClub: Boolean = false): ReqReceiptTitleEditor {
        val target = ReqReceiptTitleEditor()
        target.id = id
        target.invoiceType = invoiceType
        // Only type 1 sends the company fields. Every other type, including the default 0, is sent
        // as personal, with the title from namePerson plus mobileNumber and eMail.
        if (invoiceType == 1) {
            target.invoiceTitle = nameBusi
            target.taxNumber = taxNumber
            target.openAccountBank = openAccountBank
            target.bankCardNumber = bankCardNumber
            target.enterpriseTelephone = enterpriseTelephone
            target.enterpriseAddress = enterpriseAddress
        } else {
            target.invoiceTitle = namePerson
            target.mobileNumber = mobileNumber
            target.eMail = eMail
        }
        target.orderId = orderId
        // When isNeedClub is false, brandId and brandName stay null on the target.
        if (isNeedClub) {
            target.brandId = CSLocalRepo.clubId()
            target.brandName = CSLocalRepo.clubName()
        }

        return target
    }
}
