/* b__alp92.cdf: user exit definitions of custom level X (stand-in ERP) */
&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include
