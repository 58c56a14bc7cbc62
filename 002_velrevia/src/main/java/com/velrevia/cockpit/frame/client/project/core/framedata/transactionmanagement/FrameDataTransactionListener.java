package com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement;

public class FrameDataTransactionListener {
}
