/*
 * Supplies NFCEntity history, with NFCEntity as its own summary type and
 * NfcEntityDao.getInstance() in all three DAO and fetcher positions. Summaries come from a plain
 * HistorySummaryFactory instead of an override.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.history.HistoryTypes.HistorySummaryFactory;
import com.sydatix.datamanager.sql.Dao.NfcEntityDao;

public class NfcHistoryProxy extends HistoryProxy<NFCEntity, NFCEntity> {

    NfcHistoryProxy() {
        super(NFCEntity.class,
                NFCEntity.class,
                NfcEntityDao.getInstance(),
                NfcEntityDao.getInstance(),
                NfcEntityDao.getInstance(),
                new HistorySummaryFactory<NFCEntity>());
    }
}
