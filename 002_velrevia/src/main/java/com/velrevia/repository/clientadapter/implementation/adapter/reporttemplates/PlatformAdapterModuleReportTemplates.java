package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

public class PlatformAdapterModuleReportTemplates {
}
