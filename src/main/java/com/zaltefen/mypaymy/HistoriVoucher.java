package com.zaltefen.mypaymy;

/**
 * The physical vouchers bought (FISIK rows; info1 holds the voucher codes): the History list of
 * those rows.
 */
public class HistoriVoucher extends History {
    @Override
    String pilihan() {
        return "select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='FISIK' order by waktu desc";
    }
}
